/*
 * Implements CreatedOrdersDao over Room for the orders table, turning each CreatedOrders into nine
 * columns and back. String fields go in as text, grossAmount as a double, the two lists through
 * Converter.listToString and stringToList, and the two dates through Converter.dateToLong and
 * longToDate. The constructor prepares an insert-or-replace adapter, an update adapter keyed on
 * orderID and a shared delete-all statement on the one RoomDatabase. insert and update defer their
 * transactional write until the returned Single is subscribed, nuke deletes straight away on the
 * calling thread, and the two reads bind at call time, query on subscription and fail with
 * EmptyResultSetException when no row matches.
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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import sg.torrodex.app.common.config.Converter;
import sg.torrodex.app.common.data.entity.CreatedOrders;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CreatedOrdersDao_Impl implements CreatedOrdersDao {
  // Shared by both adapters, the delete statement and both reads; every write opens and closes a
  // transaction on it.
  private final RoomDatabase __db;

  // Inserts a full order; OR REPLACE turns a key conflict into deleting the old row and inserting
  // this one, so an order with a clashing key replaces the stored one rather than failing.
  private final EntityInsertionAdapter<CreatedOrders> __insertionAdapterOfCreatedOrders;

  // Overwrites all nine columns of the row matched on orderID; OR ABORT makes a constraint
  // violation throw and undo just this statement.
  private final EntityDeletionOrUpdateAdapter<CreatedOrders> __updateAdapterOfCreatedOrders;

  // One compiled DELETE reused across calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfNuke;

  public CreatedOrdersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCreatedOrders = new EntityInsertionAdapter<CreatedOrders>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `orders` (`orderID`,`grossAmount`,`rzpOrderId`,`rzpPaymentId`,`articleIds`,`dateCreated`,`modelCodes`,`documentno`,`dateOrderPlaced`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreatedOrders value) {
        if (value.getOrderID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderID());
        }
        // grossAmount is bound without a null check because the getter yields a primitive double;
        // e.g. 249.5 is stored as the real number 249.5.
        stmt.bindDouble(2, value.getGrossAmount());
        if (value.getRzpOrderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRzpOrderId());
        }
        if (value.getRzpPaymentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRzpPaymentId());
        }
        final String _tmp;
        // The list is stored as the one string Converter produces for it; if Converter gives null,
        // the column gets NULL.
        _tmp = Converter.listToString(value.getArticleIds());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final Long _tmp_1;
        // Dates are stored as the long Converter derives from them, so the column holds a number
        // and sorts numerically; a null result is stored as NULL.
        _tmp_1 = Converter.dateToLong(value.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converter.listToString(value.getModelCodes());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getDocumentno() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDocumentno());
        }
        final Long _tmp_3;
        _tmp_3 = Converter.dateToLong(value.getDateOrderPlaced());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
      }
    };
    this.__updateAdapterOfCreatedOrders = new EntityDeletionOrUpdateAdapter<CreatedOrders>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `orders` SET `orderID` = ?,`grossAmount` = ?,`rzpOrderId` = ?,`rzpPaymentId` = ?,`articleIds` = ?,`dateCreated` = ?,`modelCodes` = ?,`documentno` = ?,`dateOrderPlaced` = ? WHERE `orderID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreatedOrders value) {
        if (value.getOrderID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderID());
        }
        stmt.bindDouble(2, value.getGrossAmount());
        if (value.getRzpOrderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRzpOrderId());
        }
        if (value.getRzpPaymentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRzpPaymentId());
        }
        final String _tmp;
        _tmp = Converter.listToString(value.getArticleIds());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converter.dateToLong(value.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = Converter.listToString(value.getModelCodes());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getDocumentno() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDocumentno());
        }
        final Long _tmp_3;
        _tmp_3 = Converter.dateToLong(value.getDateOrderPlaced());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        // WHERE clause key
        if (value.getOrderID() == null) {
          // With a null orderID the WHERE compares against NULL, which never matches, so no row is
          // changed and update emits 0.
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrderID());
        }
      }
    };
    this.__preparedStmtOfNuke = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orders";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insert(final CreatedOrders createdOrder) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfCreatedOrders.insertAndReturnId(createdOrder);
          // Only a call that reaches here commits; an exception from the adapter skips it, the
          // finally block rolls back and the error goes to the subscriber.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> update(final CreatedOrders createdOrder) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfCreatedOrders.handle(createdOrder);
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
      // Released only after endTransaction and inside finally, so the shared statement is returned
      // whether the delete commits or throws.
      __preparedStmtOfNuke.release(_stmt);
    }
  }

  @Override
  public Single<CreatedOrders> getOrdersFromID(final String id) {
    final String _sql = "SELECT * FROM orders WHERE orderID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createSingle(new Callable<CreatedOrders>() {
      @Override
      public CreatedOrders call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name, so the mapping does not depend on the table's
          // column order; a missing column throws.
          final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
          final int _cursorIndexOfGrossAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "grossAmount");
          final int _cursorIndexOfRzpOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "rzpOrderId");
          final int _cursorIndexOfRzpPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "rzpPaymentId");
          final int _cursorIndexOfArticleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "articleIds");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfModelCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "modelCodes");
          final int _cursorIndexOfDocumentno = CursorUtil.getColumnIndexOrThrow(_cursor, "documentno");
          final int _cursorIndexOfDateOrderPlaced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOrderPlaced");
          final CreatedOrders _result;
          if(_cursor.moveToFirst()) {
            final String _tmpOrderID;
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
            }
            // grossAmount is read with getDouble and no null check, matching the primitive double
            // it was written from.
            final double _tmpGrossAmount;
            _tmpGrossAmount = _cursor.getDouble(_cursorIndexOfGrossAmount);
            // orderID and grossAmount go through the constructor; every other field is filled by a
            // setter afterwards.
            _result = new CreatedOrders(_tmpOrderID,_tmpGrossAmount);
            final String _tmpRzpOrderId;
            if (_cursor.isNull(_cursorIndexOfRzpOrderId)) {
              _tmpRzpOrderId = null;
            } else {
              _tmpRzpOrderId = _cursor.getString(_cursorIndexOfRzpOrderId);
            }
            _result.setRzpOrderId(_tmpRzpOrderId);
            final String _tmpRzpPaymentId;
            if (_cursor.isNull(_cursorIndexOfRzpPaymentId)) {
              _tmpRzpPaymentId = null;
            } else {
              _tmpRzpPaymentId = _cursor.getString(_cursorIndexOfRzpPaymentId);
            }
            _result.setRzpPaymentId(_tmpRzpPaymentId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfArticleIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfArticleIds);
            }
            // The stored string goes back through Converter.stringToList, with NULL passed on as
            // null, reversing the listToString done on write.
            _result.setArticleIds(Converter.stringToList(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // A stored NULL passes null to longToDate; otherwise the long written by dateToLong is
            // turned back into a date.
            _result.setDateCreated(Converter.longToDate(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModelCodes)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfModelCodes);
            }
            _result.setModelCodes(Converter.stringToList(_tmp_2));
            final String _tmpDocumentno;
            if (_cursor.isNull(_cursorIndexOfDocumentno)) {
              _tmpDocumentno = null;
            } else {
              _tmpDocumentno = _cursor.getString(_cursorIndexOfDocumentno);
            }
            _result.setDocumentno(_tmpDocumentno);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDateOrderPlaced)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDateOrderPlaced);
            }
            _result.setDateOrderPlaced(Converter.longToDate(_tmp_3));
          } else {
            _result = null;
          }
          // An empty result becomes an error on the Single rather than a null emission.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor whether mapping succeeds or a converter or column
          // lookup throws.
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
  public Single<CreatedOrders> getLatestCreatedOrder() {
    final String _sql = "SELECT * FROM orders ORDER BY dateCreated DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<CreatedOrders>() {
      @Override
      public CreatedOrders call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderID = CursorUtil.getColumnIndexOrThrow(_cursor, "orderID");
          final int _cursorIndexOfGrossAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "grossAmount");
          final int _cursorIndexOfRzpOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "rzpOrderId");
          final int _cursorIndexOfRzpPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "rzpPaymentId");
          final int _cursorIndexOfArticleIds = CursorUtil.getColumnIndexOrThrow(_cursor, "articleIds");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfModelCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "modelCodes");
          final int _cursorIndexOfDocumentno = CursorUtil.getColumnIndexOrThrow(_cursor, "documentno");
          final int _cursorIndexOfDateOrderPlaced = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOrderPlaced");
          final CreatedOrders _result;
          // LIMIT 1 leaves at most one row, so this one moveToFirst reads the latest order if
          // there is any.
          if(_cursor.moveToFirst()) {
            final String _tmpOrderID;
            if (_cursor.isNull(_cursorIndexOfOrderID)) {
              _tmpOrderID = null;
            } else {
              _tmpOrderID = _cursor.getString(_cursorIndexOfOrderID);
            }
            final double _tmpGrossAmount;
            _tmpGrossAmount = _cursor.getDouble(_cursorIndexOfGrossAmount);
            _result = new CreatedOrders(_tmpOrderID,_tmpGrossAmount);
            final String _tmpRzpOrderId;
            if (_cursor.isNull(_cursorIndexOfRzpOrderId)) {
              _tmpRzpOrderId = null;
            } else {
              _tmpRzpOrderId = _cursor.getString(_cursorIndexOfRzpOrderId);
            }
            _result.setRzpOrderId(_tmpRzpOrderId);
            final String _tmpRzpPaymentId;
            if (_cursor.isNull(_cursorIndexOfRzpPaymentId)) {
              _tmpRzpPaymentId = null;
            } else {
              _tmpRzpPaymentId = _cursor.getString(_cursorIndexOfRzpPaymentId);
            }
            _result.setRzpPaymentId(_tmpRzpPaymentId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfArticleIds)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfArticleIds);
            }
            _result.setArticleIds(Converter.stringToList(_tmp));
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            _result.setDateCreated(Converter.longToDate(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfModelCodes)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfModelCodes);
            }
            _result.setModelCodes(Converter.stringToList(_tmp_2));
            final String _tmpDocumentno;
            if (_cursor.isNull(_cursorIndexOfDocumentno)) {
              _tmpDocumentno = null;
            } else {
              _tmpDocumentno = _cursor.getString(_cursorIndexOfDocumentno);
            }
            _result.setDocumentno(_tmpDocumentno);
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDateOrderPlaced)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDateOrderPlaced);
            }
            _result.setDateOrderPlaced(Converter.longToDate(_tmp_3));
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
