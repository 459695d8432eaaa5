/*
 * Stores recent-search product records in the algoliaRecentSearchProduct SQLite table through Room
 * and reads them back. Writes go through adapters and shared statements built once in the
 * constructor. They bind each entity field to a positional parameter, turning the three lists into
 * JSON strings, the relevance enum into its constant name and the date into a long, and spreading
 * the nested Stock over three stock_ columns. The read methods undo those steps column by column
 * and rebuild AlgoliaSearchResponse objects. The Rx-returning methods do nothing until subscribed,
 * while deleteLastSearch(entity) and nuke run at once on the caller's thread. Every write runs
 * inside its own transaction.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import sg.torrodex.app.common.config.Converter;
import sg.torrodex.app.common.data.StickerParcelable;
import sg.torrodex.app.common.data.dto.algolia.ModelData;
import sg.torrodex.app.common.data.dto.converter.CharacteristicsConverter;
import sg.torrodex.app.common.data.dto.converter.OtherModelConverter;
import sg.torrodex.app.common.data.dto.converter.StickerConverter;
import sg.torrodex.app.common.data.dto.search.SearchRelevance;
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse;
import sg.torrodex.app.common.data.entity.Characteristics;
import sg.torrodex.app.common.data.entity.Stock;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room DAO for the recent-search table. One instance holds the database handle, the prepared
 * adapters and statements, and the converter instances, and all of its methods share them.
 */
public final class AlgoliaSearchResponseDao_Impl implements AlgoliaSearchResponseDao {
  /**
   * Database used for each transaction and query; every adapter and shared statement below is
   * bound to this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the upsert statement for one entity; it is used only by insert.
   */
  private final EntityInsertionAdapter<AlgoliaSearchResponse> __insertionAdapterOfAlgoliaSearchResponse;

  /**
   * Deletes one entity by its objectID; it is used only by
   * deleteLastSearch(AlgoliaSearchResponse).
   */
  private final EntityDeletionOrUpdateAdapter<AlgoliaSearchResponse> __deletionAdapterOfAlgoliaSearchResponse;

  /**
   * Reusable compiled delete-by-objectID statement that takes a raw id instead of an entity;
   * callers must acquire it before use and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLastSearch;

  /**
   * Reusable compiled statement that empties the whole table; like the one above, it must be
   * acquired and released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfNuke;

  /**
   * Turns the characteristics list into a JSON string on write and back into a list on read, so
   * both directions must use this same instance's format.
   */
  private final CharacteristicsConverter characteristicsConverter = new CharacteristicsConverter();

  /**
   * Sticker list converter, used in both directions the same way as the characteristics converter.
   */
  private final StickerConverter stickerConverter = new StickerConverter();

  /**
   * Converter for the list of other models, stored as one JSON text column.
   */
  private final OtherModelConverter otherModelConverter = new OtherModelConverter();

  /**
   * Builds all four statement holders up front so that no SQL is prepared until a method first
   * needs it.
   */
  public AlgoliaSearchResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a row that conflicts on a key with an existing row replaces it rather than
    // making the insert fail, so saving the same search twice leaves one row.
    this.__insertionAdapterOfAlgoliaSearchResponse = new EntityInsertionAdapter<AlgoliaSearchResponse>(__db) {
      @Override
      public String createQuery() {
        // The 24 placeholders follow this column order, and bind must fill positions 1 to 24 in
        // exactly that order. Adding a column means changing the SQL, the binding and every reader
        // together.
        return "INSERT OR REPLACE INTO `algoliaRecentSearchProduct` (`objectID`,`webLabel`,`modelId`,`characteristics`,`brand`,`designFor`,`reviewCount`,`isHaveReview`,`price`,`priceBeforeDiscount`,`percentDiscount`,`stickers`,`productNature`,`rating`,`otherModels`,`queryId`,`relevance`,`dateCreated`,`currency`,`smallUrl`,`totalQuantity`,`stock_definition`,`stock_color`,`stock_display`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlgoliaSearchResponse value) {
        // Parameter positions are 1-based. Each nullable string gets an explicit NULL because
        // binding a null string is not allowed, so an absent objectID is stored as SQL NULL.
        if (value.getObjectID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectID());
        }
        if (value.getWebLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWebLabel());
        }
        if (value.getModelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModelId());
        }
        // The converter's output, not the list itself, decides the NULL check, so whatever it
        // returns for a null or empty list is what gets stored.
        final String _tmp = characteristicsConverter.listToJsonString(value.getCharacteristics());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBrand());
        }
        if (value.getDesignFor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDesignFor());
        }
        // Primitive fields have no null state and are bound directly; a missing review count is
        // therefore stored as its Java default.
        stmt.bindLong(7, value.getReviewCount());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readers treat any
        // nonzero value as true.
        final int _tmp_1 = value.isHaveReview() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // Prices and the discount are bound as doubles, so the column holds floating-point values
        // rather than exact decimal amounts.
        stmt.bindDouble(9, value.getPrice());
        stmt.bindDouble(10, value.getPriceBeforeDiscount());
        stmt.bindDouble(11, value.getPercentDiscount());
        // Same pattern as the characteristics column: serialize first, then store NULL only if the
        // converter gave null.
        final String _tmp_2 = stickerConverter.listToJsonString(value.getSticker());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
        if (value.getProductNature() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductNature());
        }
        // The rating is bound as a double here, but the read methods take it back with getFloat,
        // so it is narrowed to float precision on the way out.
        stmt.bindDouble(14, value.getRating());
        final String _tmp_3 = otherModelConverter.listToJsonString(value.getOtherModels());
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        if (value.getQueryId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getQueryId());
        }
        // The enum is stored by constant name, for example PRICE_ASC becomes the text "PRICE_ASC".
        // This keeps stored rows valid if the enum's declaration order changes, but renaming a
        // constant leaves old rows unreadable.
        if (value.getRelevance() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, searchRelevanceToString(value.getRelevance()));
        }
        // The date goes through the shared Converter, and a null Date or a null result is stored
        // as SQL NULL. That column also drives the ordering in both recent-search queries.
        final Long _tmp_5 = Converter.dateToLong(value.getDateCreated());
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_5);
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCurrency());
        }
        if (value.getSmallUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSmallUrl());
        }
        // totalQuantity is a boxed Integer, so unlike reviewCount its absence is kept as NULL
        // rather than turned into zero.
        if (value.getTotalQuantity() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getTotalQuantity());
        }
        // The nested Stock object is spread over three columns. A null Stock writes NULL to all
        // three, which is the exact case the readers turn back into a null Stock.
        final Stock _tmpStock = value.getStock();
        if (_tmpStock != null) {
          if (_tmpStock.getDefinition() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpStock.getDefinition());
          }
          if (_tmpStock.getColor() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpStock.getColor());
          }
          // display is a primitive boolean, so a present Stock always writes 0 or 1 to
          // stock_display. A row saved with a Stock therefore never has all three stock columns
          // NULL, and it reads back as a non-null Stock.
          final int _tmp_6 = _tmpStock.getDisplay() ? 1 : 0;
          stmt.bindLong(24, _tmp_6);
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
        }
      }
    };
    // Only the objectID is bound, so two entities with equal objectIDs delete the same row
    // whatever their other fields are.
    this.__deletionAdapterOfAlgoliaSearchResponse = new EntityDeletionOrUpdateAdapter<AlgoliaSearchResponse>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `algoliaRecentSearchProduct` WHERE `objectID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlgoliaSearchResponse value) {
        // When objectID is null this binds NULL, and in SQL the test objectID = NULL is never
        // true, so no row is deleted.
        if (value.getObjectID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getObjectID());
        }
      }
    };
    // Same delete as the entity adapter, but keyed by a plain id string for the Completable
    // variant.
    this.__preparedStmtOfDeleteLastSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM algoliaRecentSearchProduct WHERE objectID = ?";
        return _query;
      }
    };
    // Removes every row. Because it has no WHERE clause, it needs no bound arguments.
    this.__preparedStmtOfNuke = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM algoliaRecentSearchProduct";
        return _query;
      }
    };
  }

  /**
   * Runs nothing until the Single is subscribed; then the upsert runs in a transaction and the
   * Single emits the row id that SQLite assigns to the inserted row.
   */
  @Override
  public Single<Long> insert(final AlgoliaSearchResponse response) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Marking the transaction successful before endTransaction is what commits it. If the
        // insert throws, that step is skipped and endTransaction rolls back, so no partial row is
        // left and the Single emits the error.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfAlgoliaSearchResponse.insertAndReturnId(response);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Synchronous delete that does the work on the calling thread right away, not on subscription.
   * The number of rows it removes is ignored, so deleting an entity that is not stored passes
   * silently.
   */
  @Override
  public void deleteLastSearch(final AlgoliaSearchResponse response) {
    // Guards against running this blocking call inside a suspending transaction, where the
    // database's transaction handling could not follow it correctly.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlgoliaSearchResponse.handle(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred counterpart of the entity delete: nothing runs until subscription, and it completes
   * normally even when no row had that id.
   */
  @Override
  public Completable deleteLastSearch(final String id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is taken from its holder and bound before the transaction starts.
        // The finally block releases it only after endTransaction, so another caller cannot reuse
        // it while this delete is still in progress.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastSearch.acquire();
        int _argIndex = 1;
        // A null id binds NULL, which matches no row, so the Completable completes without
        // deleting anything.
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteLastSearch.release(_stmt);
        }
      }
    });
  }

  /**
   * Clears the table at once on the caller's thread. Like deleteLastSearch(entity), it is not
   * wrapped in an Rx type.
   */
  @Override
  public void nuke() {
    __db.assertNotSuspendingTransaction();
    // Acquired before beginTransaction and released in the finally block, so the statement goes
    // back to its holder even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNuke.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNuke.release(_stmt);
    }
  }

  /**
   * Returns at most 5 rows ordered by the stored dateCreated value from lowest to highest. SQLite
   * places NULL dates before all others in ascending order, so undated rows come first.
   */
  @Override
  public Single<List<AlgoliaSearchResponse>> getRecentSearchesSortedByDate() {
    final String _sql = "SELECT * FROM algoliaRecentSearchProduct ORDER BY dateCreated ASC LIMIT 5";
    // Takes a pooled query object with zero bound arguments. It is not released after each run but
    // only in finalize below, so the same Single can be subscribed more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AlgoliaSearchResponse>>() {
      @Override
      public List<AlgoliaSearchResponse> call() throws Exception {
        // Runs the query only when the Single is subscribed, so a row inserted between building
        // and subscribing is included.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is looked up once by name, before the loop, instead of for every
          // row. Using names keeps SELECT * independent of the table's physical column order, and
          // a missing column throws at once.
          final int _cursorIndexOfObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "objectID");
          final int _cursorIndexOfWebLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "webLabel");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfDesignFor = CursorUtil.getColumnIndexOrThrow(_cursor, "designFor");
          final int _cursorIndexOfReviewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewCount");
          final int _cursorIndexOfIsHaveReview = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveReview");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfPriceBeforeDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBeforeDiscount");
          final int _cursorIndexOfPercentDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "percentDiscount");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
          final int _cursorIndexOfProductNature = CursorUtil.getColumnIndexOrThrow(_cursor, "productNature");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfOtherModels = CursorUtil.getColumnIndexOrThrow(_cursor, "otherModels");
          final int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "queryId");
          final int _cursorIndexOfRelevance = CursorUtil.getColumnIndexOrThrow(_cursor, "relevance");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallUrl");
          final int _cursorIndexOfTotalQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "totalQuantity");
          final int _cursorIndexOfStockDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_definition");
          final int _cursorIndexOfStockColor = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_color");
          final int _cursorIndexOfStockDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_display");
          // The list is presized with the cursor's row count, which the LIMIT keeps between 0 and
          // 5.
          final List<AlgoliaSearchResponse> _result = new ArrayList<AlgoliaSearchResponse>(_cursor.getCount());
          // An empty table ends the loop at once, so the Single emits an empty list rather than an
          // error.
          while(_cursor.moveToNext()) {
            final AlgoliaSearchResponse _item;
            final String _tmpObjectID;
            if (_cursor.isNull(_cursorIndexOfObjectID)) {
              _tmpObjectID = null;
            } else {
              _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
            }
            final String _tmpWebLabel;
            if (_cursor.isNull(_cursorIndexOfWebLabel)) {
              _tmpWebLabel = null;
            } else {
              _tmpWebLabel = _cursor.getString(_cursorIndexOfWebLabel);
            }
            final String _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
            }
            final List<Characteristics> _tmpCharacteristics;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCharacteristics)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCharacteristics);
            }
            // The converter receives null for a NULL column, so the list on the entity is whatever
            // the converter returns for null.
            _tmpCharacteristics = characteristicsConverter.jsonStringToList(_tmp);
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpDesignFor;
            if (_cursor.isNull(_cursorIndexOfDesignFor)) {
              _tmpDesignFor = null;
            } else {
              _tmpDesignFor = _cursor.getString(_cursorIndexOfDesignFor);
            }
            final int _tmpReviewCount;
            _tmpReviewCount = _cursor.getInt(_cursorIndexOfReviewCount);
            final boolean _tmpHaveReview;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHaveReview);
            // Turns the stored integer back into a boolean the same way the writer encoded it: 0
            // is false and any other value is true.
            _tmpHaveReview = _tmp_1 != 0;
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final double _tmpPriceBeforeDiscount;
            _tmpPriceBeforeDiscount = _cursor.getDouble(_cursorIndexOfPriceBeforeDiscount);
            final double _tmpPercentDiscount;
            _tmpPercentDiscount = _cursor.getDouble(_cursorIndexOfPercentDiscount);
            final List<StickerParcelable> _tmpSticker;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSticker)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSticker);
            }
            _tmpSticker = stickerConverter.jsonStringToList(_tmp_2);
            final String _tmpProductNature;
            if (_cursor.isNull(_cursorIndexOfProductNature)) {
              _tmpProductNature = null;
            } else {
              _tmpProductNature = _cursor.getString(_cursorIndexOfProductNature);
            }
            final float _tmpRating;
            // The rating is read with getFloat even though it was bound as a double, so a value
            // such as 4.35 comes back at float precision.
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            final List<ModelData> _tmpOtherModels;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOtherModels)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOtherModels);
            }
            _tmpOtherModels = otherModelConverter.jsonStringToList(_tmp_3);
            final String _tmpQueryId;
            if (_cursor.isNull(_cursorIndexOfQueryId)) {
              _tmpQueryId = null;
            } else {
              _tmpQueryId = _cursor.getString(_cursorIndexOfQueryId);
            }
            final SearchRelevance _tmpRelevance;
            final String _tmp_4;
            // The relevance column is read without a null check, so a NULL column passes through
            // getString to the mapper below. An unknown stored name makes the mapper throw, and
            // the whole Single fails instead of skipping the row.
            _tmp_4 = _cursor.getString(_cursorIndexOfRelevance);
            _tmpRelevance = stringToSearchRelevance(_tmp_4);
            final Date _tmpDateCreated;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            // Converter.longToDate receives null for a NULL column, so it decides what date a row
            // without a stored date gets.
            _tmpDateCreated = Converter.longToDate(_tmp_5);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final Stock _tmpStock;
            // A Stock is rebuilt unless all three stock columns are NULL. For example, a row with
            // stock_definition NULL, stock_color set and stock_display 0 gives a Stock with a null
            // definition, a color and display false.
            if (!(_cursor.isNull(_cursorIndexOfStockDefinition) && _cursor.isNull(_cursorIndexOfStockColor) && _cursor.isNull(_cursorIndexOfStockDisplay))) {
              _tmpStock = new Stock();
              final String _tmpDefinition;
              if (_cursor.isNull(_cursorIndexOfStockDefinition)) {
                _tmpDefinition = null;
              } else {
                _tmpDefinition = _cursor.getString(_cursorIndexOfStockDefinition);
              }
              _tmpStock.setDefinition(_tmpDefinition);
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfStockColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfStockColor);
              }
              _tmpStock.setColor(_tmpColor);
              final boolean _tmpDisplay;
              final int _tmp_6;
              // If stock_display were NULL while another stock column had a value, it would be
              // read with getInt anyway, and the resulting display value would come from that NULL
              // rather than from a stored flag.
              _tmp_6 = _cursor.getInt(_cursorIndexOfStockDisplay);
              _tmpDisplay = _tmp_6 != 0;
              _tmpStock.setDisplay(_tmpDisplay);
            } else {
              _tmpStock = null;
            }
            // The constructor takes 20 values, with stock placed before dateCreated, which is not
            // the column order. smallUrl and totalQuantity are not constructor arguments and are
            // filled in by the setters after it.
            _item = new AlgoliaSearchResponse(_tmpObjectID,_tmpWebLabel,_tmpModelId,_tmpCharacteristics,_tmpBrand,_tmpDesignFor,_tmpReviewCount,_tmpHaveReview,_tmpPrice,_tmpPriceBeforeDiscount,_tmpPercentDiscount,_tmpSticker,_tmpProductNature,_tmpRating,_tmpOtherModels,_tmpQueryId,_tmpRelevance,_tmpStock,_tmpDateCreated,_tmpCurrency);
            if (_cursor.isNull(_cursorIndexOfSmallUrl)) {
              _item.setSmallUrl(null);
            } else {
              _item.setSmallUrl(_cursor.getString(_cursorIndexOfSmallUrl));
            }
            final Integer _tmpTotalQuantity;
            if (_cursor.isNull(_cursorIndexOfTotalQuantity)) {
              _tmpTotalQuantity = null;
            } else {
              // totalQuantity is read into a boxed Integer, so a NULL column stays null instead of
              // becoming 0.
              _tmpTotalQuantity = _cursor.getInt(_cursorIndexOfTotalQuantity);
            }
            _item.setTotalQuantity(_tmpTotalQuantity);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so a converter or mapper exception in the middle of
          // the list still releases it before the error reaches the subscriber.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage-collected and returns the pooled query object then. It
      // does this there and not after each call so that resubscribing reuses the same bound query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same reading logic as getRecentSearchesSortedByDate, but ordered from the highest stored
   * dateCreated value down, so it yields the 5 largest date values. In descending order SQLite
   * places NULL dates after all others.
   */
  @Override
  public Single<List<AlgoliaSearchResponse>> getTop5RecentSearches() {
    final String _sql = "SELECT * FROM algoliaRecentSearchProduct ORDER BY dateCreated DESC LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<AlgoliaSearchResponse>>() {
      @Override
      public List<AlgoliaSearchResponse> call() throws Exception {
        // A new cursor is opened for each subscription, so every subscriber sees the table as it
        // is at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "objectID");
          final int _cursorIndexOfWebLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "webLabel");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfDesignFor = CursorUtil.getColumnIndexOrThrow(_cursor, "designFor");
          final int _cursorIndexOfReviewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewCount");
          final int _cursorIndexOfIsHaveReview = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveReview");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfPriceBeforeDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBeforeDiscount");
          final int _cursorIndexOfPercentDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "percentDiscount");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
          final int _cursorIndexOfProductNature = CursorUtil.getColumnIndexOrThrow(_cursor, "productNature");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfOtherModels = CursorUtil.getColumnIndexOrThrow(_cursor, "otherModels");
          final int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "queryId");
          final int _cursorIndexOfRelevance = CursorUtil.getColumnIndexOrThrow(_cursor, "relevance");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallUrl");
          final int _cursorIndexOfTotalQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "totalQuantity");
          final int _cursorIndexOfStockDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_definition");
          final int _cursorIndexOfStockColor = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_color");
          final int _cursorIndexOfStockDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_display");
          // At most 5 entries because of the LIMIT; an empty table gives an empty list.
          final List<AlgoliaSearchResponse> _result = new ArrayList<AlgoliaSearchResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlgoliaSearchResponse _item;
            final String _tmpObjectID;
            if (_cursor.isNull(_cursorIndexOfObjectID)) {
              _tmpObjectID = null;
            } else {
              _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
            }
            final String _tmpWebLabel;
            if (_cursor.isNull(_cursorIndexOfWebLabel)) {
              _tmpWebLabel = null;
            } else {
              _tmpWebLabel = _cursor.getString(_cursorIndexOfWebLabel);
            }
            final String _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
            }
            final List<Characteristics> _tmpCharacteristics;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCharacteristics)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCharacteristics);
            }
            _tmpCharacteristics = characteristicsConverter.jsonStringToList(_tmp);
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpDesignFor;
            if (_cursor.isNull(_cursorIndexOfDesignFor)) {
              _tmpDesignFor = null;
            } else {
              _tmpDesignFor = _cursor.getString(_cursorIndexOfDesignFor);
            }
            final int _tmpReviewCount;
            _tmpReviewCount = _cursor.getInt(_cursorIndexOfReviewCount);
            final boolean _tmpHaveReview;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHaveReview);
            _tmpHaveReview = _tmp_1 != 0;
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final double _tmpPriceBeforeDiscount;
            _tmpPriceBeforeDiscount = _cursor.getDouble(_cursorIndexOfPriceBeforeDiscount);
            final double _tmpPercentDiscount;
            _tmpPercentDiscount = _cursor.getDouble(_cursorIndexOfPercentDiscount);
            final List<StickerParcelable> _tmpSticker;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSticker)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSticker);
            }
            _tmpSticker = stickerConverter.jsonStringToList(_tmp_2);
            final String _tmpProductNature;
            if (_cursor.isNull(_cursorIndexOfProductNature)) {
              _tmpProductNature = null;
            } else {
              _tmpProductNature = _cursor.getString(_cursorIndexOfProductNature);
            }
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            final List<ModelData> _tmpOtherModels;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOtherModels)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOtherModels);
            }
            _tmpOtherModels = otherModelConverter.jsonStringToList(_tmp_3);
            final String _tmpQueryId;
            if (_cursor.isNull(_cursorIndexOfQueryId)) {
              _tmpQueryId = null;
            } else {
              _tmpQueryId = _cursor.getString(_cursorIndexOfQueryId);
            }
            final SearchRelevance _tmpRelevance;
            final String _tmp_4;
            // As in the ascending query, a relevance name outside the five known constants makes
            // the whole list fail.
            _tmp_4 = _cursor.getString(_cursorIndexOfRelevance);
            _tmpRelevance = stringToSearchRelevance(_tmp_4);
            final Date _tmpDateCreated;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            _tmpDateCreated = Converter.longToDate(_tmp_5);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final Stock _tmpStock;
            // The same all-NULL test decides whether a Stock is built, so both list queries return
            // identical objects for a given row.
            if (!(_cursor.isNull(_cursorIndexOfStockDefinition) && _cursor.isNull(_cursorIndexOfStockColor) && _cursor.isNull(_cursorIndexOfStockDisplay))) {
              _tmpStock = new Stock();
              final String _tmpDefinition;
              if (_cursor.isNull(_cursorIndexOfStockDefinition)) {
                _tmpDefinition = null;
              } else {
                _tmpDefinition = _cursor.getString(_cursorIndexOfStockDefinition);
              }
              _tmpStock.setDefinition(_tmpDefinition);
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfStockColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfStockColor);
              }
              _tmpStock.setColor(_tmpColor);
              final boolean _tmpDisplay;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfStockDisplay);
              _tmpDisplay = _tmp_6 != 0;
              _tmpStock.setDisplay(_tmpDisplay);
            } else {
              _tmpStock = null;
            }
            // The entity is built in the same order as in the other readers, and smallUrl and
            // totalQuantity are set right after.
            _item = new AlgoliaSearchResponse(_tmpObjectID,_tmpWebLabel,_tmpModelId,_tmpCharacteristics,_tmpBrand,_tmpDesignFor,_tmpReviewCount,_tmpHaveReview,_tmpPrice,_tmpPriceBeforeDiscount,_tmpPercentDiscount,_tmpSticker,_tmpProductNature,_tmpRating,_tmpOtherModels,_tmpQueryId,_tmpRelevance,_tmpStock,_tmpDateCreated,_tmpCurrency);
            if (_cursor.isNull(_cursorIndexOfSmallUrl)) {
              _item.setSmallUrl(null);
            } else {
              _item.setSmallUrl(_cursor.getString(_cursorIndexOfSmallUrl));
            }
            final Integer _tmpTotalQuantity;
            if (_cursor.isNull(_cursorIndexOfTotalQuantity)) {
              _tmpTotalQuantity = null;
            } else {
              _tmpTotalQuantity = _cursor.getInt(_cursorIndexOfTotalQuantity);
            }
            _item.setTotalQuantity(_tmpTotalQuantity);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object goes back to the pool only when this callable is finalized, just
      // as in the other queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Despite the parameter name, the filter is on the modelId column, not on objectID. The argument
   * is bound when this method is called, not when the Single is subscribed.
   */
  @Override
  public Single<AlgoliaSearchResponse> getResponseFromId(final String productId) {
    final String _sql = "SELECT * FROM algoliaRecentSearchProduct WHERE modelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null productId binds NULL, and modelId = NULL matches no row, so the Single then fails
    // with EmptyResultSetException.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    return RxRoom.createSingle(new Callable<AlgoliaSearchResponse>() {
      @Override
      public AlgoliaSearchResponse call() throws Exception {
        // The query has no LIMIT, but only the first row is used; if several rows share a modelId,
        // the first one the cursor returns wins.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObjectID = CursorUtil.getColumnIndexOrThrow(_cursor, "objectID");
          final int _cursorIndexOfWebLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "webLabel");
          final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "brand");
          final int _cursorIndexOfDesignFor = CursorUtil.getColumnIndexOrThrow(_cursor, "designFor");
          final int _cursorIndexOfReviewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "reviewCount");
          final int _cursorIndexOfIsHaveReview = CursorUtil.getColumnIndexOrThrow(_cursor, "isHaveReview");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfPriceBeforeDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "priceBeforeDiscount");
          final int _cursorIndexOfPercentDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "percentDiscount");
          final int _cursorIndexOfSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "stickers");
          final int _cursorIndexOfProductNature = CursorUtil.getColumnIndexOrThrow(_cursor, "productNature");
          final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
          final int _cursorIndexOfOtherModels = CursorUtil.getColumnIndexOrThrow(_cursor, "otherModels");
          final int _cursorIndexOfQueryId = CursorUtil.getColumnIndexOrThrow(_cursor, "queryId");
          final int _cursorIndexOfRelevance = CursorUtil.getColumnIndexOrThrow(_cursor, "relevance");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
          final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
          final int _cursorIndexOfSmallUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "smallUrl");
          final int _cursorIndexOfTotalQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "totalQuantity");
          final int _cursorIndexOfStockDefinition = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_definition");
          final int _cursorIndexOfStockColor = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_color");
          final int _cursorIndexOfStockDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_display");
          final AlgoliaSearchResponse _result;
          // moveToFirst returns false for an empty result. That leaves the result null, and the
          // check further down turns it into an error.
          if(_cursor.moveToFirst()) {
            final String _tmpObjectID;
            if (_cursor.isNull(_cursorIndexOfObjectID)) {
              _tmpObjectID = null;
            } else {
              _tmpObjectID = _cursor.getString(_cursorIndexOfObjectID);
            }
            final String _tmpWebLabel;
            if (_cursor.isNull(_cursorIndexOfWebLabel)) {
              _tmpWebLabel = null;
            } else {
              _tmpWebLabel = _cursor.getString(_cursorIndexOfWebLabel);
            }
            final String _tmpModelId;
            if (_cursor.isNull(_cursorIndexOfModelId)) {
              _tmpModelId = null;
            } else {
              _tmpModelId = _cursor.getString(_cursorIndexOfModelId);
            }
            final List<Characteristics> _tmpCharacteristics;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCharacteristics)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCharacteristics);
            }
            _tmpCharacteristics = characteristicsConverter.jsonStringToList(_tmp);
            final String _tmpBrand;
            if (_cursor.isNull(_cursorIndexOfBrand)) {
              _tmpBrand = null;
            } else {
              _tmpBrand = _cursor.getString(_cursorIndexOfBrand);
            }
            final String _tmpDesignFor;
            if (_cursor.isNull(_cursorIndexOfDesignFor)) {
              _tmpDesignFor = null;
            } else {
              _tmpDesignFor = _cursor.getString(_cursorIndexOfDesignFor);
            }
            final int _tmpReviewCount;
            _tmpReviewCount = _cursor.getInt(_cursorIndexOfReviewCount);
            final boolean _tmpHaveReview;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHaveReview);
            _tmpHaveReview = _tmp_1 != 0;
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final double _tmpPriceBeforeDiscount;
            _tmpPriceBeforeDiscount = _cursor.getDouble(_cursorIndexOfPriceBeforeDiscount);
            final double _tmpPercentDiscount;
            _tmpPercentDiscount = _cursor.getDouble(_cursorIndexOfPercentDiscount);
            final List<StickerParcelable> _tmpSticker;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSticker)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSticker);
            }
            _tmpSticker = stickerConverter.jsonStringToList(_tmp_2);
            final String _tmpProductNature;
            if (_cursor.isNull(_cursorIndexOfProductNature)) {
              _tmpProductNature = null;
            } else {
              _tmpProductNature = _cursor.getString(_cursorIndexOfProductNature);
            }
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            final List<ModelData> _tmpOtherModels;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfOtherModels)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfOtherModels);
            }
            _tmpOtherModels = otherModelConverter.jsonStringToList(_tmp_3);
            final String _tmpQueryId;
            if (_cursor.isNull(_cursorIndexOfQueryId)) {
              _tmpQueryId = null;
            } else {
              _tmpQueryId = _cursor.getString(_cursorIndexOfQueryId);
            }
            final SearchRelevance _tmpRelevance;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfRelevance);
            // An unknown relevance name throws here, so a stored row with a bad value fails this
            // Single even when the modelId matches.
            _tmpRelevance = stringToSearchRelevance(_tmp_4);
            final Date _tmpDateCreated;
            final Long _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            _tmpDateCreated = Converter.longToDate(_tmp_5);
            final String _tmpCurrency;
            if (_cursor.isNull(_cursorIndexOfCurrency)) {
              _tmpCurrency = null;
            } else {
              _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            }
            final Stock _tmpStock;
            // The same Stock rule as in the list queries: a Stock is built unless all three stock
            // columns are NULL.
            if (!(_cursor.isNull(_cursorIndexOfStockDefinition) && _cursor.isNull(_cursorIndexOfStockColor) && _cursor.isNull(_cursorIndexOfStockDisplay))) {
              _tmpStock = new Stock();
              final String _tmpDefinition;
              if (_cursor.isNull(_cursorIndexOfStockDefinition)) {
                _tmpDefinition = null;
              } else {
                _tmpDefinition = _cursor.getString(_cursorIndexOfStockDefinition);
              }
              _tmpStock.setDefinition(_tmpDefinition);
              final String _tmpColor;
              if (_cursor.isNull(_cursorIndexOfStockColor)) {
                _tmpColor = null;
              } else {
                _tmpColor = _cursor.getString(_cursorIndexOfStockColor);
              }
              _tmpStock.setColor(_tmpColor);
              final boolean _tmpDisplay;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfStockDisplay);
              _tmpDisplay = _tmp_6 != 0;
              _tmpStock.setDisplay(_tmpDisplay);
            } else {
              _tmpStock = null;
            }
            // The entity is built the same way as in the list queries, followed by the two
            // setter-only fields.
            _result = new AlgoliaSearchResponse(_tmpObjectID,_tmpWebLabel,_tmpModelId,_tmpCharacteristics,_tmpBrand,_tmpDesignFor,_tmpReviewCount,_tmpHaveReview,_tmpPrice,_tmpPriceBeforeDiscount,_tmpPercentDiscount,_tmpSticker,_tmpProductNature,_tmpRating,_tmpOtherModels,_tmpQueryId,_tmpRelevance,_tmpStock,_tmpDateCreated,_tmpCurrency);
            if (_cursor.isNull(_cursorIndexOfSmallUrl)) {
              _result.setSmallUrl(null);
            } else {
              _result.setSmallUrl(_cursor.getString(_cursorIndexOfSmallUrl));
            }
            final Integer _tmpTotalQuantity;
            if (_cursor.isNull(_cursorIndexOfTotalQuantity)) {
              _tmpTotalQuantity = null;
            } else {
              _tmpTotalQuantity = _cursor.getInt(_cursorIndexOfTotalQuantity);
            }
            _result.setTotalQuantity(_tmpTotalQuantity);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row is reported as EmptyResultSetException
          // carrying the SQL text, and subscribers get it through onError.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the number of rows in the table, for example 0 for an empty table.
   */
  @Override
  public Single<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM algoliaRecentSearchProduct";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always produces exactly one row, even on an empty table, so the empty-result
          // branch and the exception below are not reached for a count of zero.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // COUNT(*) never yields NULL, but the value is still read through a boxed Integer so
            // the null-result check below can apply.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps each of the five relevance constants to its own name for storage. A null value gives
   * null, and any other constant throws IllegalArgumentException, which fails the insert inside
   * its transaction.
   */
  private String searchRelevanceToString(SearchRelevance _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case MOST_RELEVANT: return "MOST_RELEVANT";
      case PRICE_DESC: return "PRICE_DESC";
      case PRICE_ASC: return "PRICE_ASC";
      case DISCOUNT_DESC: return "DISCOUNT_DESC";
      case END_OF_LINE: return "END_OF_LINE";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Reverse of the mapping above: the exact, case-sensitive text of a constant name gives that
   * constant, and null gives null. Any other text, such as "price_asc", throws
   * IllegalArgumentException.
   */
  private SearchRelevance stringToSearchRelevance(String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "MOST_RELEVANT": return SearchRelevance.MOST_RELEVANT;
      case "PRICE_DESC": return SearchRelevance.PRICE_DESC;
      case "PRICE_ASC": return SearchRelevance.PRICE_ASC;
      case "DISCOUNT_DESC": return SearchRelevance.DISCOUNT_DESC;
      case "END_OF_LINE": return SearchRelevance.END_OF_LINE;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Returns an empty list because this DAO creates its three list converters itself as fields and
   * calls Converter's static methods directly, so no converter instances need to be supplied from
   * outside.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
