/*
 * Declares the app's Room database over eight entity tables with its type converters, exposes
 * eight DAO accessors, and holds table-name constants, the schema version and the hand-written
 * steps that move an older on-device file forward. Each Migration object names a start and end
 * version, and when a chain of them is registered with the Room builder, Room runs the matching
 * steps in order and then checks the resulting tables against the entities. Some steps rebuild a
 * table: they rename it, create the new shape, copy rows across with remapped columns and drop the
 * old copy. Others only add columns.
 */
package sg.torrodex.app.common.data

import android.database.SQLException
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.log.capture
import logging.Logger
import sg.torrodex.app.common.config.Converter
import sg.torrodex.app.common.data.dao.AlgoliaSearchResponseDao
import sg.torrodex.app.common.data.dao.BreadcrumbDao
import sg.torrodex.app.common.data.dao.CreatedOrdersDao
import sg.torrodex.app.common.data.dao.EComPinCodeDao
import sg.torrodex.app.common.data.dao.LocalCartDao
import sg.torrodex.app.common.data.dao.SportCategoryDao
import sg.torrodex.app.common.data.dao.StoreNewDao
import sg.torrodex.app.common.data.dao.UserAddressDao
import sg.torrodex.app.common.data.dto.converter.CharacteristicsConverter
import sg.torrodex.app.common.data.dto.converter.OtherModelConverter
import sg.torrodex.app.common.data.dto.converter.StickerConverter
import sg.torrodex.app.common.data.dto.converter.StoreParameterConverter
import sg.torrodex.app.common.data.dto.converter.StoreTimingConverter
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.data.entity.CreatedOrders
import sg.torrodex.app.common.data.entity.EComPinCode
import sg.torrodex.app.common.data.entity.LocalCartItem
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.data.entity.UserAddress

/**
 * With exportSchema set to false, Room writes no schema file at build time, so the SQL in the
 * migrations below has no generated schema to be checked against.
 */
@Database(
    entities = [CreatedOrders::class, LocalCartItem::class, UserAddress::class, EComPinCode::class,
        SportCategory::class, StoreNew::class, Breadcrumb::class, AlgoliaSearchResponse::class],
    version = AppDatabase.DATABASE_VERSION,
    exportSchema = false
)
/**
 * Converters declared at database level apply to every entity and DAO here, and they map field
 * types that are not plain column values to and from storable columns.
 */
@TypeConverters(
    Converter::class, CharacteristicsConverter::class, StickerConverter::class, OtherModelConverter::class,
    StoreTimingConverter::class, StoreParameterConverter::class
)
/**
 * Room generates the concrete subclass at build time, and instances are obtained through Room's
 * builder rather than by constructing this class.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each abstract DAO property is implemented by the generated subclass.
     */
    abstract val createdOrdersDao: CreatedOrdersDao
    abstract val localCart: LocalCartDao
    abstract val userAddressDao: UserAddressDao
    abstract val eComPinCodeDao: EComPinCodeDao
    abstract val sportCategoryDao: SportCategoryDao
    abstract val storeNewDao: StoreNewDao
    abstract val breadcrumbDao: BreadcrumbDao
    abstract val algoliaSearchResponseDao: AlgoliaSearchResponseDao

    companion object {
        /**
         * These names match the table names written in the migration SQL below, for example
         * localCartItem, store_new, sport, userAddress, breadcrumb and algoliaRecentSearchProduct.
         */
        const val USER_LOCAL_CART_ITEM = "localCartItem"
        const val DATABASE_NAME = "sg_database"
        /**
         * Raising this number means Room needs a migration path that ends at the new value, or a
         * destructive fallback on the builder, before it can open a file written at an older
         * version.
         */
        const val DATABASE_VERSION = 24
        const val ORDERS = "orders"
        const val STORE = "store"
        const val STORE_NEW = "store_new"
        const val USER_INFO = "userInfo"
        const val SPORT_CATEGORY = "sport"
        const val USER_ADDRESS = "userAddress"
        const val PINCODE = "pinCode"
        const val BREADCRUMB = "breadcrumb"
        const val ALGOLIA_SEARCH = "algoliaRecentSearchProduct"

        /**
         * Databases at version 1 jump straight to 3 here, while files at version 2 use the empty
         * MIGRATION_2_3. This step adds unitNumber to address and rebuilds cart.
         */
        val MIGRATION_1_3 = object : Migration(1, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL("ALTER TABLE address  ADD COLUMN unitNumber TEXT")
                    // SQLite's ALTER TABLE cannot reshape columns in place, so the old table is
                    // moved aside to free the name cart for the new definition.
                    execSQL("ALTER TABLE cart RENAME TO cart_temp")
                    execSQL(
                        "CREATE TABLE cart (id INTEGER NOT NULL PRIMARY KEY, type TEXT, modelID TEXT, title TEXT, imageURL TEXT, artID TEXT, quantity INTEGER NOT NULL, availableQuantity INTEGER NOT NULL, size TEXT, storeID INTEGER NOT NULL, articleIDs TEXT, availableSizes TEXT, price REAL NOT NULL, totalPrice REAL NOT NULL, eanCode TEXT, weight REAL NOT NULL, width TEXT, length TEXT, height TEXT, additionalWeight TEXT, additionalShippingCost TEXT)"
                    )

                    // Columns are matched by position, not by name, so the old stockWarehouse
                    // value lands in availableQuantity and every other column keeps its name.
                    execSQL("INSERT INTO cart (id, type, modelID, title, imageURL, artID, quantity, availableQuantity, size, storeID, articleIDs, availableSizes, price, totalPrice, eanCode, weight, width, length, height, additionalWeight, additionalShippingCost)SELECT id, type, modelID, title, imageURL, artID, quantity, stockWarehouse, size, storeID, articleIDs, availableSizes, price, totalPrice, eanCode, weight, width, length, height, additionalWeight, additionalShippingCost FROM cart_temp")
                    // The copy is dropped only after the insert, so the rows exist in the new cart
                    // before the old table goes.
                    execSQL("DROP TABLE cart_temp")
                }
            }
        }

        /**
         * The empty body still lets Room record the move from 2 to 3 for files that started at
         * version 2.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // No schema changes for this step.
            }
        }

        /**
         * A nullable column is added, so existing cart rows get NULL for epcSerialNumber.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL(
                        "ALTER TABLE cart  ADD COLUMN epcSerialNumber TEXT"
                    )
                }
            }
        }

        /**
         * The three added nullable columns are NULL on every existing row.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL(
                        "ALTER TABLE cart ADD COLUMN brand TEXT"
                    )

                    execSQL(
                        "ALTER TABLE cart ADD COLUMN category TEXT"
                    )

                    execSQL(
                        "ALTER TABLE cart ADD COLUMN subCategory TEXT"
                    )
                }
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // If adding the column throws, the error is logged and reported and the step
                    // returns normally, so the migration continues to version 6 instead of
                    // aborting.
                    try {
                        execSQL("ALTER TABLE cart ADD COLUMN productNature TEXT")
                    } catch (e: SQLException) {
                        Logger.instance.error("Migration ERROR$e")
                        e.capture()
                    }
                }
            }
            
        }

        /**
         * Uses the same guarded pattern as MIGRATION_5_6, so a failed column add on store is only
         * logged and reported.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    try {
                        execSQL("ALTER TABLE store ADD COLUMN storeCode TEXT")
                    } catch (e: SQLException) {
                        Logger.instance.error("Migration ERROR$e")
                        e.capture()
                    }
                }
            }

        }

        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Rebuilds sport because the old column names differ from the new ones.
                    execSQL("ALTER TABLE sport RENAME TO sport_temp")
                    execSQL(
                        "CREATE TABLE sport (categoryId TEXT NOT NULL PRIMARY KEY, name TEXT, parentId TEXT, depth TEXT, image TEXT, isHead INTEGER NOT NULL DEFAULT 0, isGenderCategory INTEGER NOT NULL DEFAULT 0)"
                    )

                    // Traced by position, idParent goes to parentId, level to depth and link to
                    // image. isHead and isGenderCategory are absent from the list, so they take
                    // their default of 0.
                    execSQL("INSERT INTO sport (categoryId, name, parentId, depth, image)SELECT categoryId, name, idParent, level, link FROM sport_temp")
                    execSQL("DROP TABLE sport_temp")
                }
            }

        }

        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Rebuilds algoliaRecentSearch into the new column set.
                    execSQL("ALTER TABLE algoliaRecentSearch RENAME TO algoliaRecentSearch_temp")
                    execSQL(
                        "CREATE TABLE algoliaRecentSearch (objectID TEXT NOT NULL PRIMARY KEY, webLabel TEXT, modelId TEXT, brand TEXT, price REAL NOT NULL, priceBeforeDiscount REAL NOT NULL, percentDiscount REAL NOT NULL, sticker TEXT, productNature TEXT, otherModels TEXT, dateCreated INTEGER,rating REAL NOT NULL,smallUrl TEXT)"
                    )

                    // The old discount column feeds percentDiscount. modelId, brand and
                    // otherModels are not in the insert list, so copied rows hold NULL there.
                    execSQL("INSERT INTO algoliaRecentSearch (objectID, webLabel, price, priceBeforeDiscount, percentDiscount, sticker,productNature, smallUrl, dateCreated, rating)SELECT objectID, webLabel, price, priceBeforeDiscount, discount, sticker, productNature, smallUrl, dateCreated, rating FROM algoliaRecentSearch_temp")
                    execSQL("DROP TABLE algoliaRecentSearch_temp")
                }
            }

        }

        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Removes the table built in the previous step, and IF EXISTS keeps the
                    // statement from failing when the table is absent.
                    execSQL("DROP TABLE IF EXISTS `algoliaRecentSearch`")
                }
            }
        }

        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    try {
                        // Uses the same catch-and-report pattern as the other single-column cart
                        // additions.
                        execSQL("ALTER TABLE cart ADD COLUMN shoppinTools TEXT")
                    } catch (e: SQLException) {
                        Logger.instance.error("Migration ERROR$e")
                        e.capture()
                    }
                }
            }

        }

        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Creates the table named by ALGOLIA_SEARCH. Its NOT NULL columns such as
                    // reviewCount, haveReview and stock_display have no default, so every later
                    // insert must supply them.
                    execSQL(
                        "CREATE TABLE algoliaRecentSearchProduct (objectID TEXT NOT NULL PRIMARY KEY, webLabel TEXT, modelId TEXT, characteristics TEXT, stickers TEXT, otherModels TEXT, brand TEXT, designFor TEXT, reviewCount INTEGER NOT NULL, haveReview INTEGER NOT NULL, productNature TEXT, price REAL NOT NULL, priceBeforeDiscount REAL NOT NULL, percentDiscount REAL NOT NULL, dateCreated DATE,rating REAL NOT NULL,queryId TEXT, relevance TEXT, stock_definition TEXT, stock_color TEXT, stock_display INTEGER NOT NULL , smallUrl TEXT)"
                    )
                    // These two nullable columns are added to the table named by
                    // USER_LOCAL_CART_ITEM in the same step.
                    execSQL("ALTER TABLE localCartItem ADD COLUMN brand TEXT")
                    execSQL("ALTER TABLE localCartItem ADD COLUMN productType TEXT")

                }
            }
        }

        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    execSQL("ALTER TABLE sport ADD COLUMN signKitImage TEXT")
                }
            }

        }

        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Renames userAddress so it can be rebuilt with new column names and a localId
                    // key.
                    execSQL("ALTER TABLE userAddress RENAME TO userAddress_temp")

                    execSQL(
                        "CREATE TABLE userAddress (" +
                                "localId INTEGER NOT NULL PRIMARY KEY," +
                                "firstName TEXT," +
                                "surname TEXT," +
                                "alias TEXT," +
                                "postalCode TEXT," +
                                "phoneNumber TEXT," +
                                "street TEXT," +
                                "complement TEXT," +
                                "locality TEXT," +
                                "isFavorite INTEGER," +
                                "type TEXT," +
                                "accuracy TEXT,"+
                                "countryCode TEXT,"+
                                "addressId TEXT)"
                    )

                    // By position, id goes to localId, mobile to phoneNumber, line1StreetName to
                    // street, line2addressDetails to complement, cityCountry to locality,
                    // isPrefered to isFavorite and idAddress to addressId. The columns type,
                    // accuracy and countryCode get empty strings rather than NULL.
                    execSQL(
                        "INSERT INTO userAddress (localId, firstName, surname, alias, postalCode, phoneNumber," +
                                "street, complement, locality, isFavorite, type, accuracy, countryCode, addressId) SELECT id, firstName, surname,alias, postalCode,mobile, line1StreetName, line2addressDetails,cityCountry, isPrefered,'','','',idAddress FROM userAddress_temp"
                    )

                    execSQL("DROP TABLE userAddress_temp")

                    // Creates the table named by STORE_NEW with a text storeId key. IF NOT EXISTS
                    // leaves an existing table untouched.
                    execSQL(
                        "CREATE TABLE IF NOT EXISTS store_new (" +
                                "storeId TEXT NOT NULL PRIMARY KEY, " +
                                "name TEXT NOT NULL , " +
                                "phoneNumber TEXT," +
                                "mediaUrl TEXT, " +
                                "workingHours TEXT, " +
                                "parameters TEXT, " +
                                "street TEXT, " +
                                "city TEXT, " +
                                "postalCode TEXT, " +
                                "region TEXT, " +
                                "latitude REAL, " +
                                "longitude REAL, " +
                                "lastModified LONG NOT NULL)"
                    )

                    // The old store table is dropped without copying its rows, so store_new starts
                    // empty after this step.
                    execSQL("DROP TABLE IF EXISTS `store`");
                }


            }
        }

        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Adds four nullable columns to localCartItem, and existing rows get NULL for
                    // each of them.
                    execSQL("ALTER TABLE localCartItem ADD COLUMN originId TEXT")
                    execSQL("ALTER TABLE localCartItem ADD COLUMN partnerName TEXT")
                    execSQL("ALTER TABLE localCartItem ADD COLUMN skuId TEXT")
                    execSQL("ALTER TABLE localCartItem ADD COLUMN optionId TEXT")
                }
            }
        }

        val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // SQLite only accepts ADD COLUMN with NOT NULL when a default is given, so
                    // existing sport rows get a rank of 0.
                    execSQL("ALTER TABLE sport ADD COLUMN rank INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Adds three nullable text columns to breadcrumb, and existing rows get NULL.
                    execSQL("ALTER TABLE breadcrumb ADD COLUMN origin TEXT")
                    execSQL("ALTER TABLE breadcrumb ADD COLUMN detail TEXT")
                    execSQL("ALTER TABLE breadcrumb ADD COLUMN label TEXT")
                }
            }
        }
        val MIGRATION_19_20 = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // totalQuantity is a nullable INTEGER, so existing recent-search rows get
                    // NULL.
                    execSQL("ALTER TABLE algoliaRecentSearchProduct ADD COLUMN totalQuantity INTEGER")
                }
            }
        }

        val MIGRATION_20_21 = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Adds a nullable eanCode to the table created in MIGRATION_13_14.
                    execSQL("ALTER TABLE store_new ADD COLUMN eanCode TEXT")
                }
            }
        }
        val MIGRATION_21_22 = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // One version step changes two tables, adding currency to recent searches and
                    // administrativeDivisions to addresses.
                    execSQL("ALTER TABLE algoliaRecentSearchProduct ADD COLUMN currency TEXT")
                    execSQL("ALTER TABLE userAddress ADD COLUMN administrativeDivisions TEXT")
                }
            }
        }
        val MIGRATION_22_23 = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.apply {
                    // Adds a nullable text column to userAddress, so existing addresses get NULL
                    // for additionalData.
                    execSQL("ALTER TABLE userAddress ADD COLUMN additionalData TEXT")
                }
            }
        }
    }
}
