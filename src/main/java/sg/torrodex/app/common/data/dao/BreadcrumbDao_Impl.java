/*
 * Implements BreadcrumbDao over Room for the breadcrumb table, mapping each Breadcrumb's six
 * string fields to the columns of the same names. The constructor builds an insert adapter, an
 * update adapter keyed on modelId and a shared delete-all statement, all tied to the one
 * RoomDatabase passed in. insert and update return deferred Singles that do their write inside a
 * transaction only when subscribed, while nuke deletes at once on the calling thread. The two
 * reads bind their query when the method is called, run it on subscription, and copy each cursor
 * row into a new Breadcrumb.
 */
package sg.torrodex.app.common.data.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import sg.torrodex.app.common.data.entity.Breadcrumb;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BreadcrumbDao_Impl implements BreadcrumbDao {
  // Database that every adapter, statement and query here runs against; each write begins and ends
  // its transaction on it.
  private final RoomDatabase __db;

  // Writes a whole Breadcrumb; with OR REPLACE, a row that conflicts on a unique or primary key is
  // deleted and the new one inserted, instead of the insert failing.
  private final EntityInsertionAdapter<Breadcrumb> __insertionAdapterOfBreadcrumb;

  // Rewrites every column of the row whose modelId equals the entity's modelId; OR ABORT makes a
  // constraint violation abort the statement and throw.
  private final EntityDeletionOrUpdateAdapter<Breadcrumb> __updateAdapterOfBreadcrumb;

  // Delete-all statement compiled once and reused, so each use must acquire it and release it
  // again, as nuke does.
  private final SharedSQLiteStatement __preparedStmtOfNuke;

  public BreadcrumbDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBreadcrumb = new EntityInsertionAdapter<Breadcrumb>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `breadcrumb` (`modelId`,`superModelId`,`categories`,`origin`,`detail`,`label`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Breadcrumb value) {
        if (value.getModelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModelId());
        }
        if (value.getSuperModelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSuperModelId());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategories());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrigin());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDetail());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
      }
    };
    this.__updateAdapterOfBreadcrumb = new EntityDeletionOrUpdateAdapter<Breadcrumb>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `breadcrumb` SET `modelId` = ?,`superModelId` = ?,`categories` = ?,`origin` = ?,`detail` = ?,`label` = ? WHERE `modelId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Breadcrumb value) {
        if (value.getModelId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModelId());
        }
        if (value.getSuperModelId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSuperModelId());
        }
        if (value.getCategories() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategories());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrigin());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDetail());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        // WHERE clause key
        if (value.getModelId() == null) {
          // A null modelId binds NULL here, and since modelId = NULL is never true in SQL, the
          // update touches no row and reports 0.
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getModelId());
        }
      }
    };
    this.__preparedStmtOfNuke = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM breadcrumb";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insert(final Breadcrumb breadcrumbEntity) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfBreadcrumb.insertAndReturnId(breadcrumbEntity);
          // Marking success before endTransaction is what commits; if insertAndReturnId throws,
          // this is skipped, the finally block rolls back and the Single signals the error.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> update(final Breadcrumb breadcrumbEntity) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfBreadcrumb.handle(breadcrumbEntity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void nuke() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNuke.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared slot only after the transaction ends, and in
      // finally, so a failed delete still frees it for the next nuke.
      __preparedStmtOfNuke.release(_stmt);
    }
  }

  @Override
  public Single<Breadcrumb> getBreadcrumbFromID(final String modelid) {
    final String _sql = "SELECT * FROM breadcrumb WHERE modelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (modelid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelid);
    }
    return RxRoom.createSingle(new Callable<Breadcrumb>() {
      @Override
      public Breadcrumb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run; a missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfSuperModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "superModelId");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final Breadcrumb _result;
          // Only the first row is read; any further matches are ignored.
          if(_cursor.moveToFirst()) {
            _result = new Breadcrumb();
            _result.setModelId(_cursor.isNull(_cursorIndexOfModelId) ? null : _cursor.getString(_cursorIndexOfModelId));
            _result.setSuperModelId(_cursor.isNull(_cursorIndexOfSuperModelId) ? null : _cursor.getString(_cursorIndexOfSuperModelId));
            _result.setCategories(_cursor.isNull(_cursorIndexOfCategories) ? null : _cursor.getString(_cursorIndexOfCategories));
            _result.setOrigin(_cursor.isNull(_cursorIndexOfOrigin) ? null : _cursor.getString(_cursorIndexOfOrigin));
            _result.setDetail(_cursor.isNull(_cursorIndexOfDetail) ? null : _cursor.getString(_cursorIndexOfDetail));
            _result.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
          } else {
            _result = null;
          }
          // No matching row becomes an error on the Single rather than a null value, since a
          // Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed on both the return and the throw.
          _cursor.close();
        }
      }

      // Return the pooled query once the Single is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<Breadcrumb>> getBreadcrumbs() {
    final String _sql = "SELECT * FROM breadcrumb";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Breadcrumb>>() {
      @Override
      public List<Breadcrumb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfSuperModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "superModelId");
          final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          // Sized to the row count up front, e.g. 12 rows gives capacity 12, so adding never has
          // to grow the list.
          final List<Breadcrumb> _result = new ArrayList<Breadcrumb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Breadcrumb _item;
            _item = new Breadcrumb();
            _item.setModelId(_cursor.isNull(_cursorIndexOfModelId) ? null : _cursor.getString(_cursorIndexOfModelId));
            _item.setSuperModelId(_cursor.isNull(_cursorIndexOfSuperModelId) ? null : _cursor.getString(_cursorIndexOfSuperModelId));
            _item.setCategories(_cursor.isNull(_cursorIndexOfCategories) ? null : _cursor.getString(_cursorIndexOfCategories));
            _item.setOrigin(_cursor.isNull(_cursorIndexOfOrigin) ? null : _cursor.getString(_cursorIndexOfOrigin));
            _item.setDetail(_cursor.isNull(_cursorIndexOfDetail) ? null : _cursor.getString(_cursorIndexOfDetail));
            _item.setLabel(_cursor.isNull(_cursorIndexOfLabel) ? null : _cursor.getString(_cursorIndexOfLabel));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Return the pooled query once the Single is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty, immutable list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
