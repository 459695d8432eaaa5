/*
 * Stores and reads shopping-cart rows in the SQLite table localCartItem through a Room database,
 * converting each row to and from a LocalCartItem with 23 columns. The constructor builds three
 * entity adapters (insert, delete by id, full update by id) and four shared statements from one
 * database handle, and the DAO methods reuse them. Writes that return a Single run only on
 * subscription, inside a transaction that commits only if no exception is thrown; nuke and
 * deleteAllByType run at once on the calling thread. Reads bind their arguments when called, query
 * again on each subscription, map columns by name, and report a missing single row or a NULL sum
 * as EmptyResultSetException.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import sg.torrodex.app.common.data.entity.LocalCartItem;

import io.reactivex.Single;

/**
 * Implements LocalCartDao over one RoomDatabase. Its only fields are that database and the
 * adapters and statements built from it in the constructor. None of them hold per-call data, so
 * the methods share nothing but the database and these reusable statements.
 */
public final class LocalCartDao_Impl implements LocalCartDao{
/**
 * The database that every adapter, shared statement and query here runs against. Transactions are
 * begun and ended on it, so a call made while an outer transaction is open joins that outer
 * transaction instead of committing on its own.
 */
private final RoomDatabase __db;

/**
 * Builds all seven reusable statement holders from the given database before any DAO method can
 * run. This must happen in the constructor because the fields are final. Each holder pairs SQL
 * text with a bind routine, and callers rely on the two agreeing position by position.
 */
public LocalCartDao_Impl(RoomDatabase __db) {
  this.__db = __db;
  // Insert adapter used by insert and insertAsList. Its column list, its placeholders and its bind
  // calls must stay in the same order. A column added to the entity needs a name here, a
  // placeholder and a bind at the matching index, or values land in the wrong columns.
  this.__insertionAdapterOfLocalCartItem = new EntityInsertionAdapter<LocalCartItem>(__db) {@Override
  
  public String createQuery() {
    // The first placeholder passes through nullif, so an id of 0 is stored as NULL and SQLite
    // picks a fresh rowid when id is an integer primary key; any other id is stored as given. OR
    // ABORT makes a constraint conflict, such as a duplicate id, fail this statement with an
    // exception and undo only its own change.
    return "INSERT OR ABORT INTO `localCartItem` (`id`,`itemColor`,`itemCurrentPrice`,`itemDiscount`,`itemImage`,`itemId`,`modelId`,`itemName`,`itemPrice`,`itemQuantity`,`itemSize`,`itemType`,`availableQuantity`,`weight`,`totalPrice`,`totalOldPrice`,`totalDiscount`,`brand`,`productType`,`originId`,`partnerName`,`skuId`,`optionId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  // Fills positions 1 to 23 in the order of the column list above. Nullable text fields become SQL
  // NULL through bindNull, while numeric fields are primitives on the entity and are bound
  // directly, so they cannot be NULL here.
  @Override
  public void bind(SupportSQLiteStatement stmt, LocalCartItem value) {
    // The id goes to position 1, where nullif turns 0 into NULL. Example: a new item built with id
    // 0 is inserted with a NULL id, SQLite assigns the next rowid, and insertAndReturnId hands
    // that rowid back to the caller.
    stmt.bindLong(1, value.getId());if (value.getItemColor() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getItemColor());
    }
    // Current price and discount are bound as doubles. Each read method fetches them back with
    // getDouble, so the storage type and the read type match.
    stmt.bindDouble(3, value.getItemCurrentPrice());
    stmt.bindDouble(4, value.getItemDiscount());
    if (value.getItemImage() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getItemImage());
    }
    // itemId is one of the three key fields that deleteAnCartItem, updateAnCartItem and
    // getCartItems match with =. Because = NULL is never true in SQL, a row stored with a NULL
    // itemId cannot be reached through those methods.
    if (value.getItemId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getItemId());
    }
    if (value.getModelId() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getModelId());
    }
    if (value.getItemName() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getItemName());
    }
    // Unit price is bound as a double. It is independent of totalPrice, so the adapter stores
    // whatever totals the object already carries and does not compute them here.
    stmt.bindDouble(9, value.getItemPrice());
    // Quantity is an int on the entity, widened to long for binding. getCount later sums this
    // column across all rows.
    stmt.bindLong(10, value.getItemQuantity());
    if (value.getItemSize() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getItemSize());
    }
    // itemType is the filter used by deleteAllByType, getCartByType, getCartItem and
    // getLocalCartByItemId. A NULL value here makes the row invisible to all four, since each
    // compares with =.
    if (value.getItemType() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getItemType());
    }
    // Available quantity is stored as a long, next to the item quantity. Nothing in this DAO
    // compares the two values.
    stmt.bindLong(13, value.getAvailableQuantity());
    stmt.bindDouble(14, value.getWeight());
    // totalPrice is the column getTotalPrice adds up. Whatever is bound here is what that sum
    // counts, so the object's total must be correct before it is inserted.
    stmt.bindDouble(15, value.getTotalPrice());
    stmt.bindDouble(16, value.getTotalOldPrice());
    stmt.bindDouble(17, value.getTotalDiscount());
    if (value.getBrand() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getBrand());
    }
    if (value.getProductType() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getProductType());
    }
    if (value.getOriginId() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getOriginId());
    }
    if (value.getPartnerName() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.getPartnerName());
    }
    // skuId and, just below, optionId complete the three-part key used by the key-based methods.
    // As with itemId, a NULL stored here cannot be matched later by those methods.
    if (value.getSkuId() == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.getSkuId());
    }
    if (value.getOptionId() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getOptionId());
    }
  }
};
  // Delete adapter used only by delete(). It matches on id alone, so every other field of the
  // passed item is ignored. An item whose id is not in the table removes nothing.
  this.__deletionAdapterOfLocalCartItem = new EntityDeletionOrUpdateAdapter<LocalCartItem>(__db) {@Override
  
  public String createQuery() {
    // The backticks quote names exactly as in the insert and update SQL. Only the primary id
    // appears in the WHERE clause, so this statement can remove at most the rows carrying that id.
    return "DELETE FROM `localCartItem` WHERE `id` = ?";
  }
  
  @Override
  public void bind(SupportSQLiteStatement stmt, LocalCartItem value) {
    // Only the id is bound here. handle() executes the statement and returns the number of rows it
    // removed, which delete() passes on to its subscriber.
    stmt.bindLong(1, value.getId());
  }
};
  // Update adapter used only by update(). It rewrites all 23 columns of the row whose id equals
  // the item's id. Fields left at defaults on the passed object therefore overwrite the stored
  // values; they do not keep them.
  this.__updateAdapterOfLocalCartItem = new EntityDeletionOrUpdateAdapter<LocalCartItem>(__db) {@Override
  
  public String createQuery() {
    // Placeholders 1 to 23 are the SET values and placeholder 24 is the WHERE id. OR ABORT means a
    // constraint violation stops this update with an exception and leaves the row unchanged.
    return "UPDATE OR ABORT `localCartItem` SET `id` = ?,`itemColor` = ?,`itemCurrentPrice` = ?,`itemDiscount` = ?,`itemImage` = ?,`itemId` = ?,`modelId` = ?,`itemName` = ?,`itemPrice` = ?,`itemQuantity` = ?,`itemSize` = ?,`itemType` = ?,`availableQuantity` = ?,`weight` = ?,`totalPrice` = ?,`totalOldPrice` = ?,`totalDiscount` = ?,`brand` = ?,`productType` = ?,`originId` = ?,`partnerName` = ?,`skuId` = ?,`optionId` = ? WHERE `id` = ?";
  }
  
  @Override
  public void bind(SupportSQLiteStatement stmt, LocalCartItem value) {
    // Positions 1 to 23 repeat the insert binding but without nullif. An id of 0 therefore looks
    // for a row whose id is 0 and does not create a new row.
    stmt.bindLong(1, value.getId());if (value.getItemColor() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getItemColor());
    }
    stmt.bindDouble(3, value.getItemCurrentPrice());
    stmt.bindDouble(4, value.getItemDiscount());
    if (value.getItemImage() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getItemImage());
    }
    if (value.getItemId() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getItemId());
    }
    if (value.getModelId() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getModelId());
    }
    if (value.getItemName() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getItemName());
    }
    // Price and quantity are rewritten together with everything else. This is unlike
    // updateAnCartItem, which changes the quantity alone.
    stmt.bindDouble(9, value.getItemPrice());
    stmt.bindLong(10, value.getItemQuantity());
    if (value.getItemSize() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getItemSize());
    }
    if (value.getItemType() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getItemType());
    }
    stmt.bindLong(13, value.getAvailableQuantity());
    stmt.bindDouble(14, value.getWeight());
    // The stored totals are replaced by the object's values. Recomputing them, if needed, is the
    // caller's job before calling update.
    stmt.bindDouble(15, value.getTotalPrice());
    stmt.bindDouble(16, value.getTotalOldPrice());
    stmt.bindDouble(17, value.getTotalDiscount());
    if (value.getBrand() == null) {
      stmt.bindNull(18);
    } else {
      stmt.bindString(18, value.getBrand());
    }
    if (value.getProductType() == null) {
      stmt.bindNull(19);
    } else {
      stmt.bindString(19, value.getProductType());
    }
    if (value.getOriginId() == null) {
      stmt.bindNull(20);
    } else {
      stmt.bindString(20, value.getOriginId());
    }
    if (value.getPartnerName() == null) {
      stmt.bindNull(21);
    } else {
      stmt.bindString(21, value.getPartnerName());
    }
    if (value.getSkuId() == null) {
      stmt.bindNull(22);
    } else {
      stmt.bindString(22, value.getSkuId());
    }
    if (value.getOptionId() == null) {
      stmt.bindNull(23);
    } else {
      stmt.bindString(23, value.getOptionId());
    }
    // Position 24 repeats the id for the WHERE clause. Because SET also writes that same id, the
    // row keeps its key. Example: an item with id 7 updates the row where id = 7 and sets its id
    // to 7 again.
    stmt.bindLong(24, value.getId());
  }
};
  // Shared statement that empties the whole table. One compiled statement is reused across calls
  // through acquire and release, which is why nuke must release it when done.
  this.__preparedStmtOfNuke = new SharedSQLiteStatement(__db) {
    @Override
    public String createQuery() {
        final String _query = "DELETE FROM localCartItem";
        return _query;
    }
  };
  // Deletes every row whose itemType equals the single bound value. It removes all matching rows,
  // not just one.
  this.__preparedStmtOfDeleteAllByType = new SharedSQLiteStatement(__db) {
    @Override
    public String createQuery() {
        final String _query = "DELETE FROM localCartItem WHERE itemType=?";
        return _query;
    }
  };
  // Deletes rows that match all three of itemId, skuId and optionId. If duplicates with different
  // ids hold the same three values, every one of them is removed.
  this.__preparedStmtOfDeleteAnCartItem = new SharedSQLiteStatement(__db) {
    @Override
    public String createQuery() {
        final String _query = "DELETE FROM localCartItem WHERE itemId=? AND skuId=? AND optionId=?";
        return _query;
    }
  };
  // Sets only itemQuantity on rows matching the same three-part key. Other columns, including
  // totalPrice and totalOldPrice, keep their stored values, so totals are not adjusted by this
  // statement.
  this.__preparedStmtOfUpdateAnCartItem = new SharedSQLiteStatement(__db) {
    @Override
    public String createQuery() {
        final String _query = "UPDATE localCartItem SET itemQuantity=? WHERE itemId=? AND skuId=? AND optionId=?";
        return _query;
    }
  };
}

/**
 * Reused by every insert. insertAndReturnId and insertAndReturnIdsList acquire and release its
 * statement internally, so the DAO methods never handle the raw statement.
 */
private final EntityInsertionAdapter<LocalCartItem> __insertionAdapterOfLocalCartItem;

/**
 * Used only by delete(); its handle() returns the count of rows removed.
 */
private final EntityDeletionOrUpdateAdapter<LocalCartItem> __deletionAdapterOfLocalCartItem;

/**
 * Used only by update(); its handle() returns the count of rows changed.
 */
private final EntityDeletionOrUpdateAdapter<LocalCartItem> __updateAdapterOfLocalCartItem;

/**
 * Backs nuke. The DAO code acquires and releases it itself, unlike the entity adapters.
 */
private final SharedSQLiteStatement __preparedStmtOfNuke;

/**
 * Backs deleteAllByType, with one text or NULL argument bound at position 1.
 */
private final SharedSQLiteStatement __preparedStmtOfDeleteAllByType;

/**
 * Backs deleteAnCartItem, acquired inside the Single's callable so it is held only while the
 * delete runs.
 */
private final SharedSQLiteStatement __preparedStmtOfDeleteAnCartItem;

/**
 * Backs updateAnCartItem, with the quantity at position 1 and the three key parts at positions 2
 * to 4.
 */
private final SharedSQLiteStatement __preparedStmtOfUpdateAnCartItem;

/**
 * Returns a lazy Single: nothing is written until it is subscribed, and each subscription inserts
 * the item again. With id 0 that means one new row per subscription. The emitted value is the
 * rowid of the inserted row.
 */
@Override
public Single<Long> insert(final LocalCartItem cart) {
  return Single.fromCallable(new Callable<Long>() {
    public Long call() throws Exception {
      // The transaction makes a failure roll back. setTransactionSuccessful is reached only after
      // the insert returns, so an exception such as an OR ABORT conflict skips it, endTransaction
      // rolls back, and the Single emits that error.
      __db.beginTransaction();
      try {
        // insertAndReturnId yields the rowid SQLite assigned, or the rowid of the given id when a
        // nonzero id was bound.
        long _result = __insertionAdapterOfLocalCartItem.insertAndReturnId(cart);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // endTransaction sits in finally so the transaction is closed on both the success and the
        // failure path. An open transaction would hold the database write lock for later calls.
        __db.endTransaction();
      }
    }
  });
}

/**
 * Inserts the whole list in one transaction and emits the rowids in list order. If any item fails,
 * the earlier items of the list are rolled back too. Example: three items with id 0 might yield
 * rowids [5, 6, 7], in the order the items appear in the list.
 */
@Override
public Single<List<Long>> insertAsList(final List<LocalCartItem> cart) {
  return Single.fromCallable(new Callable<List<Long>>() {
    public List<Long> call() throws Exception {
      __db.beginTransaction();
      try {
        // Each element is bound and executed in turn on the same statement, all inside this
        // transaction, so the batch commits as one unit.
        List<Long> _result = __insertionAdapterOfLocalCartItem.insertAndReturnIdsList(cart);
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    }
  });
}

/**
 * Emits the number of rows deleted, counted by the adapter. It emits 0 when no row has the item's
 * id, and the subscription still succeeds in that case.
 */
@Override
public Single<Integer> delete(final LocalCartItem cart) {
  return Single.fromCallable(new Callable<Integer>() {
    public Integer call() throws Exception {
      // _total starts at 0 and takes the single handle() count. With one item, the sum is just
      // that count.
      int _total = 0;
      __db.beginTransaction();
      try {
        _total +=__deletionAdapterOfLocalCartItem.handle(cart);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        // The transaction closes here even when handle throws. If handle throws, the deletion is
        // rolled back and the Single reports the exception.
        __db.endTransaction();
      }
    }
  });
}

/**
 * Emits the number of rows changed. 0 means no row had the item's id, and in that case nothing is
 * inserted: an update never creates a row.
 */
@Override
public Single<Integer> update(final LocalCartItem cart) {
  return Single.fromCallable(new Callable<Integer>() {
    public Integer call() throws Exception {
      int _total = 0;
      __db.beginTransaction();
      try {
        // handle binds all 24 positions from the item and executes the UPDATE, returning the
        // affected-row count.
        _total +=__updateAdapterOfLocalCartItem.handle(cart);
        __db.setTransactionSuccessful();
        return _total;
      } finally {
        __db.endTransaction();
      }
    }
  });
}

/**
 * Runs immediately on the caller's thread and returns nothing, unlike the Single-returning writes,
 * so the call blocks until the table is empty. The caller chooses the thread.
 */
@Override
public void nuke() {
  // Fails fast if a suspending transaction is in progress, before any statement is acquired or the
  // database is touched.
  __db.assertNotSuspendingTransaction();
  // The statement is acquired before the transaction and released in finally after endTransaction.
  // The shared statement is returned even when the delete throws, so later calls can reuse it.
  final SupportSQLiteStatement _stmt = __preparedStmtOfNuke.acquire();
  __db.beginTransaction();
  try {
    // executeUpdateDelete returns the count of rows removed, but nuke discards that count. The
    // caller cannot tell an empty table from a full one.
    _stmt.executeUpdateDelete();
    __db.setTransactionSuccessful();
  } finally {
    __db.endTransaction();
    __preparedStmtOfNuke.release(_stmt);
  }
}

/**
 * Synchronous like nuke. A null itemType is bound as NULL, and itemType = NULL matches no row.
 * Passing null therefore deletes nothing at all, not the rows whose type is NULL.
 */
@Override
public void deleteAllByType(final String itemType) {
  __db.assertNotSuspendingTransaction();
  final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByType.acquire();
  int _argIndex = 1;
  // Position 1 is the only placeholder. The null branch exists because bindString does not accept
  // null.
  if (itemType == null) {
    _stmt.bindNull(_argIndex);
  } else {
    _stmt.bindString(_argIndex, itemType);
  }
  __db.beginTransaction();
  try {
    _stmt.executeUpdateDelete();
    __db.setTransactionSuccessful();
  } finally {
    // Commit or rollback happens first, then the shared statement is released. The statement is
    // freed even if the delete fails.
    __db.endTransaction();
    __preparedStmtOfDeleteAllByType.release(_stmt);
  }
}

/**
 * Deferred to subscription, unlike nuke and deleteAllByType. The statement is acquired inside
 * call, so each subscription takes the shared statement, binds the captured arguments afresh, and
 * releases it when done.
 */
@Override
public Single<Integer> deleteAnCartItem(final String itemId, final String skuId,
    final String optionId) {
  return Single.fromCallable(new Callable<Integer>() {
    public Integer call() throws Exception {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnCartItem.acquire();
      int _argIndex = 1;
      // Each of the three key parts is bound as NULL when null. Because SQL = NULL is never true,
      // any null argument makes the delete match nothing.
      if (itemId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemId);
      }
      _argIndex = 2;
      if (skuId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, skuId);
      }
      _argIndex = 3;
      if (optionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, optionId);
      }
      __db.beginTransaction();
      try {
        // Emits the rows deleted. Example: deleteAnCartItem("A1", "S1", null) emits 0, because
        // optionId = NULL is false for every row; ("A1", "S1", "O1") emits the number of rows
        // holding exactly those three values.
        final Integer _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
        // Release follows endTransaction in finally, so a failed delete still returns the shared
        // statement.
        __preparedStmtOfDeleteAnCartItem.release(_stmt);
      }
    }
  });
}

/**
 * Placeholder order follows the SQL, not the parameter list. itemQuantity is the last parameter
 * but binds to position 1, then itemId, skuId and optionId go to positions 2 to 4. Reordering
 * these binds would write a key value into the quantity column.
 */
@Override
public Single<Integer> updateAnCartItem(final String itemId, final String skuId,
    final String optionId, final String itemQuantity) {
  return Single.fromCallable(new Callable<Integer>() {
    public Integer call() throws Exception {
      final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAnCartItem.acquire();
      int _argIndex = 1;
      if (itemQuantity == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemQuantity);
      }
      // Positions 2 to 4 form the WHERE key. A null at any of them matches no row, just as in
      // deleteAnCartItem.
      _argIndex = 2;
      if (itemId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemId);
      }
      _argIndex = 3;
      if (skuId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, skuId);
      }
      _argIndex = 4;
      if (optionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, optionId);
      }
      __db.beginTransaction();
      try {
        // Emits the number of rows whose quantity was set. 0 means no row matched the three-part
        // key, and no row is added in that case.
        final Integer _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
        __preparedStmtOfUpdateAnCartItem.release(_stmt);
      }
    }
  });
}

/**
 * Binds the three key values now, at call time, and builds a Single that runs the SELECT on each
 * subscription. It emits every matching row, and an empty list rather than an error when nothing
 * matches.
 */
@Override
public Single<List<LocalCartItem>> getCartItems(final String itemId, final String skuId,
    final String optionId) {
  final String _sql = "SELECT * FROM localCartItem WHERE itemId=? AND skuId=? AND optionId=?";
  // RoomSQLiteQuery.acquire takes a pooled query object sized for 3 arguments. It is bound here
  // once and released only in finalize below, so every subscription reuses these bindings.
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
  int _argIndex = 1;
  // A null argument is bound as NULL. As in the delete and update methods, that part of the WHERE
  // clause then never matches, and the list comes back empty.
  if (itemId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemId);
  }
  _argIndex = 2;
  if (skuId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, skuId);
  }
  _argIndex = 3;
  if (optionId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, optionId);
  }
  return RxRoom.createSingle(new Callable<List<LocalCartItem>>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public List<LocalCartItem> call() throws Exception {
      // DBUtil.query runs the bound statement on the database. false means the cursor is not first
      // copied into memory, and null means there is no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up once per query by name. The mapping therefore does not
        // depend on column order in the table, and a missing column throws
        // IllegalArgumentException before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        // The list is presized to the cursor's row count, so adding each mapped row does not grow
        // it.
        final List<LocalCartItem> _result = new ArrayList<LocalCartItem>(_cursor.getCount());
        // moveToNext starts before the first row, so the loop visits each row once. With no rows
        // the body never runs and the empty list is returned.
        while(_cursor.moveToNext()) {
          final LocalCartItem _item;
          _item = new LocalCartItem();
          final long _tmpId;
          // Primitive columns such as id and the prices are read without a null check. Each text
          // column checks isNull first, so SQL NULL becomes Java null rather than whatever
          // getString would give.
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _item.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _item.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _item.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _item.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _item.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _item.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _item.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          // The quantity is read with getInt, matching the int on the entity, although it was
          // bound with bindLong on insert.
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _item.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _item.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _item.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _item.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _item.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _item.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _item.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _item.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _item.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _item.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _item.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _item.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _item.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _item.setOptionId(_tmpOptionId);
          // Every one of the 23 setters has run by this point, so each list entry is a fully
          // populated new object, independent of the cursor.
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the cursor whether mapping succeeds or throws. The pooled query
        // object is not released here; that waits for finalize.
        _cursor.close();
      }
    }
  });
}

/**
 * Uses the same mapping as getCartItems but filters only by itemType. A null type matches nothing
 * and yields an empty list, not every row.
 */
@Override
public Single<List<LocalCartItem>> getCartByType(final String itemType) {
  final String _sql = "SELECT * FROM localCartItem WHERE itemType=?";
  // One argument slot, bound immediately below. It stays bound for the life of the returned
  // Single.
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
  int _argIndex = 1;
  if (itemType == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemType);
  }
  return RxRoom.createSingle(new Callable<List<LocalCartItem>>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public List<LocalCartItem> call() throws Exception {
      // Each subscription opens a new cursor, so the emitted list reflects the table at
      // subscription time, not at the time getCartByType was called.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        // Presized from getCount; a type with no rows gives an empty, zero-capacity list.
        final List<LocalCartItem> _result = new ArrayList<LocalCartItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LocalCartItem _item;
          _item = new LocalCartItem();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _item.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _item.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _item.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _item.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _item.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _item.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _item.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _item.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _item.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _item.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _item.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _item.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _item.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _item.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _item.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _item.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _item.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _item.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _item.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _item.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _item.setOptionId(_tmpOptionId);
          _result.add(_item);
        }
        // The list is returned even when empty. This method has no EmptyResultSetException path.
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Single-row read keyed on all three key parts plus itemType. On subscription it maps the first
 * matching row, or fails with EmptyResultSetException when no row matches.
 */
@Override
public Single<LocalCartItem> getCartItem(final String itemId, final String skuId,
    final String optionId, final String itemType) {
  final String _sql = "SELECT * FROM localCartItem WHERE itemId=? AND skuId=? AND optionId=? AND itemType=?";
  // Four argument slots, filled at positions 1 to 4 in the order of the WHERE clause.
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
  int _argIndex = 1;
  if (itemId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemId);
  }
  _argIndex = 2;
  if (skuId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, skuId);
  }
  _argIndex = 3;
  if (optionId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, optionId);
  }
  _argIndex = 4;
  if (itemType == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemType);
  }
  return RxRoom.createSingle(new Callable<LocalCartItem>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public LocalCartItem call() throws Exception {
      // The whole query runs again on each subscription; only the bound arguments are fixed.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        // _result is assigned on both branches below, so the compiler can prove it is set before
        // the null check.
        final LocalCartItem _result;
        // Only the first row is read. With no ORDER BY, which row comes first among several
        // matches is not fixed by SQL, so duplicates make the returned item unpredictable.
        if(_cursor.moveToFirst()) {
          _result = new LocalCartItem();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _result.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _result.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _result.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _result.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _result.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _result.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _result.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _result.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _result.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _result.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _result.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _result.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _result.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _result.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _result.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _result.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _result.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _result.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _result.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _result.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _result.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _result.setOptionId(_tmpOptionId);
        } else {
          // null marks the no-row case so the single check below can turn it into an error.
          _result = null;
        }
        // _result is null only when the cursor had no row. That becomes EmptyResultSetException
        // carrying the SQL text, which subscribers receive through onError, never as a null value.
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Matches on itemId and itemType only, ignoring skuId and optionId. When several rows share the
 * same itemId and type, just one of them is returned.
 */
@Override
public Single<LocalCartItem> getLocalCartByItemId(final String itemId, final String itemType) {
  final String _sql = "SELECT * FROM localCartItem WHERE itemId=? AND itemType=?";
  // Two argument slots: itemId at position 1 and itemType at position 2.
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
  int _argIndex = 1;
  if (itemId == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemId);
  }
  _argIndex = 2;
  if (itemType == null) {
    _statement.bindNull(_argIndex);
  } else {
    _statement.bindString(_argIndex, itemType);
  }
  return RxRoom.createSingle(new Callable<LocalCartItem>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public LocalCartItem call() throws Exception {
      // If the query object has already been released by finalize, no new subscription can occur,
      // because the callable that holds it is gone.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        final LocalCartItem _result;
        // With several rows sharing the item id and type, only the first one the cursor yields is
        // mapped; the rest are skipped without notice.
        if(_cursor.moveToFirst()) {
          _result = new LocalCartItem();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _result.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _result.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _result.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _result.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _result.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _result.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _result.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _result.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _result.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _result.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _result.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _result.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _result.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _result.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _result.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _result.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _result.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _result.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _result.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _result.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _result.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _result.setOptionId(_tmpOptionId);
        } else {
          _result = null;
        }
        // No matching row, or a null argument that made the WHERE clause false, both end here as
        // EmptyResultSetException.
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Looks up a row by its primary id. The id is a primitive long bound with bindLong, so no null
 * case arises for the argument.
 */
@Override
public Single<LocalCartItem> getLocalCartByID(final long id) {
  final String _sql = "SELECT * FROM localCartItem WHERE id = ?";
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
  int _argIndex = 1;
  // The single placeholder takes the id as given; nullif is not applied here, so 0 is compared as
  // 0.
  _statement.bindLong(_argIndex, id);
  return RxRoom.createSingle(new Callable<LocalCartItem>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public LocalCartItem call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        final LocalCartItem _result;
        // At most the first row is mapped. If id is the primary key, at most one row can match.
        if(_cursor.moveToFirst()) {
          _result = new LocalCartItem();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _result.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _result.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _result.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _result.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _result.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _result.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _result.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _result.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _result.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _result.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _result.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _result.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _result.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _result.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _result.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _result.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _result.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _result.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _result.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _result.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _result.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _result.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _result.setOptionId(_tmpOptionId);
        } else {
          _result = null;
        }
        // An id with no stored row surfaces as EmptyResultSetException through onError, not as
        // null.
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Reads every row with no filter and no ORDER BY. An empty table gives an empty list, and the row
 * order is whatever SQLite returns.
 */
@Override
public Single<List<LocalCartItem>> getLocalCart() {
  final String _sql = "SELECT * FROM localCartItem";
  // Zero arguments, so nothing is bound before the Single is built. The query object still comes
  // from the pool and is released in finalize.
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
  return RxRoom.createSingle(new Callable<List<LocalCartItem>>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public List<LocalCartItem> call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfItemColor = CursorUtil.getColumnIndexOrThrow(_cursor, "itemColor");
        final int _cursorIndexOfItemCurrentPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCurrentPrice");
        final int _cursorIndexOfItemDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "itemDiscount");
        final int _cursorIndexOfItemImage = CursorUtil.getColumnIndexOrThrow(_cursor, "itemImage");
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
        final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
        final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "itemName");
        final int _cursorIndexOfItemPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "itemPrice");
        final int _cursorIndexOfItemQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "itemQuantity");
        final int _cursorIndexOfItemSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemSize");
        final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
        final int _cursorIndexOfAvailableQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "availableQuantity");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
        final int _cursorIndexOfTotalOldPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalOldPrice");
        final int _cursorIndexOfTotalDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDiscount");
        final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
        final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
        final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "originId");
        final int _cursorIndexOfPartnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerName");
        final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "skuId");
        final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
        // The whole table is materialized into the list at once. Memory use grows with the number
        // of cart rows.
        final List<LocalCartItem> _result = new ArrayList<LocalCartItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final LocalCartItem _item;
          _item = new LocalCartItem();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item.setId(_tmpId);
          final String _tmpItemColor;
          if (_cursor.isNull(_cursorIndexOfItemColor)) {
            _tmpItemColor = null;
          } else {
            _tmpItemColor = _cursor.getString(_cursorIndexOfItemColor);
          }
          _item.setItemColor(_tmpItemColor);
          final double _tmpItemCurrentPrice;
          _tmpItemCurrentPrice = _cursor.getDouble(_cursorIndexOfItemCurrentPrice);
          _item.setItemCurrentPrice(_tmpItemCurrentPrice);
          final double _tmpItemDiscount;
          _tmpItemDiscount = _cursor.getDouble(_cursorIndexOfItemDiscount);
          _item.setItemDiscount(_tmpItemDiscount);
          final String _tmpItemImage;
          if (_cursor.isNull(_cursorIndexOfItemImage)) {
            _tmpItemImage = null;
          } else {
            _tmpItemImage = _cursor.getString(_cursorIndexOfItemImage);
          }
          _item.setItemImage(_tmpItemImage);
          final String _tmpItemId;
          if (_cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
          }
          _item.setItemId(_tmpItemId);
          final String _tmpModelId;
          if (_cursor.isNull(_cursorIndexOfModelId)) {
            _tmpModelId = null;
          } else {
            _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
          }
          _item.setModelId(_tmpModelId);
          final String _tmpItemName;
          if (_cursor.isNull(_cursorIndexOfItemName)) {
            _tmpItemName = null;
          } else {
            _tmpItemName = _cursor.getString(_cursorIndexOfItemName);
          }
          _item.setItemName(_tmpItemName);
          final double _tmpItemPrice;
          _tmpItemPrice = _cursor.getDouble(_cursorIndexOfItemPrice);
          _item.setItemPrice(_tmpItemPrice);
          final int _tmpItemQuantity;
          _tmpItemQuantity = _cursor.getInt(_cursorIndexOfItemQuantity);
          _item.setItemQuantity(_tmpItemQuantity);
          final String _tmpItemSize;
          if (_cursor.isNull(_cursorIndexOfItemSize)) {
            _tmpItemSize = null;
          } else {
            _tmpItemSize = _cursor.getString(_cursorIndexOfItemSize);
          }
          _item.setItemSize(_tmpItemSize);
          final String _tmpItemType;
          if (_cursor.isNull(_cursorIndexOfItemType)) {
            _tmpItemType = null;
          } else {
            _tmpItemType = _cursor.getString(_cursorIndexOfItemType);
          }
          _item.setItemType(_tmpItemType);
          final int _tmpAvailableQuantity;
          _tmpAvailableQuantity = _cursor.getInt(_cursorIndexOfAvailableQuantity);
          _item.setAvailableQuantity(_tmpAvailableQuantity);
          final double _tmpWeight;
          _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
          _item.setWeight(_tmpWeight);
          final double _tmpTotalPrice;
          _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
          _item.setTotalPrice(_tmpTotalPrice);
          final double _tmpTotalOldPrice;
          _tmpTotalOldPrice = _cursor.getDouble(_cursorIndexOfTotalOldPrice);
          _item.setTotalOldPrice(_tmpTotalOldPrice);
          final double _tmpTotalDiscount;
          _tmpTotalDiscount = _cursor.getDouble(_cursorIndexOfTotalDiscount);
          _item.setTotalDiscount(_tmpTotalDiscount);
          final String _tmpBrand;
          if (_cursor.isNull(_cursorIndexOfBrand)) {
            _tmpBrand = null;
          } else {
            _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
          }
          _item.setBrand(_tmpBrand);
          final String _tmpProductType;
          if (_cursor.isNull(_cursorIndexOfProductType)) {
            _tmpProductType = null;
          } else {
            _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
          }
          _item.setProductType(_tmpProductType);
          final String _tmpOriginId;
          if (_cursor.isNull(_cursorIndexOfOriginId)) {
            _tmpOriginId = null;
          } else {
            _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
          }
          _item.setOriginId(_tmpOriginId);
          final String _tmpPartnerName;
          if (_cursor.isNull(_cursorIndexOfPartnerName)) {
            _tmpPartnerName = null;
          } else {
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
          }
          _item.setPartnerName(_tmpPartnerName);
          final String _tmpSkuId;
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _tmpSkuId = null;
          } else {
            _tmpSkuId = _cursor.getString(_cursorIndexOfSkuId);
          }
          _item.setSkuId(_tmpSkuId);
          final String _tmpOptionId;
          if (_cursor.isNull(_cursorIndexOfOptionId)) {
            _tmpOptionId = null;
          } else {
            _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
          }
          _item.setOptionId(_tmpOptionId);
          _result.add(_item);
        }
        // Never throws for an empty table; that distinguishes this method from the single-row
        // reads and the sums below.
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Adds up totalPrice in SQL. Example: rows with totalPrice 10.5 and 4.5 give 15.0. On an empty
 * table SUM returns NULL, which this method turns into EmptyResultSetException, so callers get an
 * error instead of 0.
 */
@Override
public Single<Double> getTotalPrice() {
  final String _sql = "SELECT SUM(totalPrice) FROM localCartItem";
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
  return RxRoom.createSingle(new Callable<Double>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public Double call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Double _result;
        // An aggregate without GROUP BY yields exactly one row, so moveToFirst succeeds. The null
        // check on column 0 is what detects the empty-table case.
        if(_cursor.moveToFirst()) {
          final Double _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            // Column 0 is the only column, the SUM result, read as a double.
            _tmp = _cursor.getDouble(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        // Raised both for an empty table and, in principle, for a missing row. Subscribers
        // handling the empty-cart case must treat this error as a total of zero themselves.
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Adds up itemQuantity, not the number of rows. Example: two rows with quantities 2 and 3 give 5,
 * not 2. An empty table gives NULL and thus EmptyResultSetException.
 */
@Override
public Single<Long> getCount() {
  final String _sql = "SELECT SUM(itemQuantity) from localCartItem";
  final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
  return RxRoom.createSingle(new Callable<Long>() {
    @Override
    protected void finalize() {
      _statement.release();
    }

    public Long call() throws Exception {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final Long _result;
        if(_cursor.moveToFirst()) {
          final Long _tmp;
          if (_cursor.isNull(0)) {
            _tmp = null;
          } else {
            // Read as a long. SUM over integer values yields an integer, and SQLite raises an
            // integer overflow error rather than wrapping if the total exceeds 64 bits.
            _tmp = _cursor.getLong(0);
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        // As in getTotalPrice, an empty cart reaches this branch, so callers see an error instead
        // of a count of 0.
        if (_result == null) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _result;
      } finally {
        _cursor.close();
      }
    }
  });
}

/**
 * Returns an empty list, telling Room this DAO uses no type converters. Every field is bound and
 * read directly with the text, long, int or double accessors.
 */
public static List<Class<?>> getRequiredConverters() {
  return Collections.emptyList();
}
}
