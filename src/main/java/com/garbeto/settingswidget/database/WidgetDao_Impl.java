/*
 * Stores, updates, reads and deletes WidgetEntity rows in the widgetentity SQLite table through
 * Room, one row per app widget id. Writes go through two statement adapters built once in the
 * constructor. Those adapters bind the sixteen entity fields in table-column order, and the shared
 * Converters instance turns the setting name list into a single text value. Reads either return
 * one blocking answer (isExistingId) or return a Flow that re-runs its query whenever Room reports
 * the widgetentity table changed. The two delete methods build an IN or NOT IN list sized to the
 * given id array and run it inside a transaction.
 */
package com.garbeto.settingswidget.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.garbeto.common.database.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements WidgetDao on top of one RoomDatabase. Blocking methods must not run inside a
 * suspending transaction, and the Flow methods defer all cursor work until the flow is collected.
 */
public final class WidgetDao_Impl implements WidgetDao {
    /**
     * Database that owns every connection, transaction and invalidation signal used here. Each
     * query, statement and adapter below is bound to it.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every insert, so the INSERT text is compiled once per adapter rather than once
     * per call.
     */
    private final EntityInsertionAdapter<WidgetEntity> __insertionAdapterOfWidgetEntity;

    /**
     * Shared by both bind methods and all three row readers. The list written with fromList is
     * read back with fromString, so those two methods must stay inverse for a round trip to give
     * the same list.
     */
    private final Converters converters = new Converters();

    /**
     * Reused for every update and matches rows by app widget id in its WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<WidgetEntity> __updateAdapterOfWidgetEntity;

    /**
     * Builds both write adapters against the given database. The column order in each SQL string
     * is the contract that the matching bind method follows slot by slot.
     */
    public WidgetDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetEntity = new EntityInsertionAdapter<WidgetEntity>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT means that if the row breaks a table constraint, such as a duplicate
                // unique key, SQLite undoes this one statement and the insert throws instead of
                // replacing or skipping the row.
                return "INSERT OR ABORT INTO `WidgetEntity` (`app_widget_id`,`app_widget_width_portrait`,`app_widget_height_portrait`,`app_widget_width_landscape`,`app_widget_height_landscape`,`row_count`,`column_count`,`setting_name_list`,`active_color`,`inactive_black_white`,`background_alpha`,`background_black_white`,`text_visible`,`text_size`,`icon_size`,`icon_frame`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final WidgetEntity value) {
                // Slots are 1-based and follow the column list above. Slot 1 is the id, slots 2 to
                // 5 are the four optional dimensions, and slot 16 is icon_frame, so reordering
                // columns means renumbering every bind.
                stmt.bindLong(1, value.getAppWidgetId());
                // The four size fields are nullable Floats. A missing size is stored as SQL NULL
                // rather than 0, and a present one is widened to double for bindDouble.
                if (value.getAppWidgetWidthPortrait() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindDouble(2, value.getAppWidgetWidthPortrait());
                }
                if (value.getAppWidgetHeightPortrait() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getAppWidgetHeightPortrait());
                }
                if (value.getAppWidgetWidthLandscape() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.getAppWidgetWidthLandscape());
                }
                if (value.getAppWidgetHeightLandscape() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getAppWidgetHeightLandscape());
                }
                stmt.bindLong(6, value.getRowCount());
                stmt.bindLong(7, value.getColumnCount());
                // The whole setting name list is packed into one TEXT column by the converter. The
                // readers below decode it with fromString.
                stmt.bindString(8, converters.fromList(value.getSettingNameList()));
                stmt.bindLong(9, value.getActiveColor());
                stmt.bindLong(10, value.getInactiveBlackWhite());
                stmt.bindLong(11, value.getBackgroundAlpha());
                stmt.bindLong(12, value.getBackgroundBlackWhite());
                final int _tmp;
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers
                // treat any nonzero value as true.
                _tmp = value.getTextVisible() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                stmt.bindLong(14, value.getTextSize());
                stmt.bindLong(15, value.getIconSize());
                stmt.bindLong(16, value.getIconFrame());
            }
        };
        this.__updateAdapterOfWidgetEntity = new EntityDeletionOrUpdateAdapter<WidgetEntity>(__db) {
            @Override
            protected String createQuery() {
                // Every column is rewritten, including app_widget_id itself. Because the WHERE
                // clause uses the same id, the id never changes here, and an entity whose id has
                // no row updates nothing and does not insert.
                return "UPDATE OR ABORT `WidgetEntity` SET `app_widget_id` = ?,`app_widget_width_portrait` = ?,`app_widget_height_portrait` = ?,`app_widget_width_landscape` = ?,`app_widget_height_landscape` = ?,`row_count` = ?,`column_count` = ?,`setting_name_list` = ?,`active_color` = ?,`inactive_black_white` = ?,`background_alpha` = ?,`background_black_white` = ?,`text_visible` = ?,`text_size` = ?,`icon_size` = ?,`icon_frame` = ? WHERE `app_widget_id` = ?";
            }

            @Override
            protected void bind(final SupportSQLiteStatement stmt, final WidgetEntity value) {
                // Slots 1 to 16 mirror the insert binding exactly. Only slot 17 is extra.
                stmt.bindLong(1, value.getAppWidgetId());
                if (value.getAppWidgetWidthPortrait() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindDouble(2, value.getAppWidgetWidthPortrait());
                }
                if (value.getAppWidgetHeightPortrait() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindDouble(3, value.getAppWidgetHeightPortrait());
                }
                if (value.getAppWidgetWidthLandscape() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindDouble(4, value.getAppWidgetWidthLandscape());
                }
                if (value.getAppWidgetHeightLandscape() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindDouble(5, value.getAppWidgetHeightLandscape());
                }
                stmt.bindLong(6, value.getRowCount());
                stmt.bindLong(7, value.getColumnCount());
                stmt.bindString(8, converters.fromList(value.getSettingNameList()));
                stmt.bindLong(9, value.getActiveColor());
                stmt.bindLong(10, value.getInactiveBlackWhite());
                stmt.bindLong(11, value.getBackgroundAlpha());
                stmt.bindLong(12, value.getBackgroundBlackWhite());
                final int _tmp;
                _tmp = value.getTextVisible() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                stmt.bindLong(14, value.getTextSize());
                stmt.bindLong(15, value.getIconSize());
                stmt.bindLong(16, value.getIconFrame());
                // Slot 17 feeds the WHERE clause. It repeats the id from slot 1, which keeps the
                // SET and WHERE ids equal.
                stmt.bindLong(17, value.getAppWidgetId());
            }
        };
    }

    /**
     * Blocking insert of a single widget row. A constraint failure throws out of the adapter
     * before the transaction is marked successful, so endTransaction rolls it back.
     */
    @Override
    public void insert(final WidgetEntity widget) {
        // Throws if the calling thread is inside a suspending Room transaction, where a blocking
        // call like this one is not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfWidgetEntity.insert(widget);
            // Only reached when the insert did not throw. endTransaction commits when this flag is
            // set and rolls back otherwise.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking update of the row whose id matches widget. The affected-row count from handle is
     * discarded, so a missing row is not reported.
     */
    @Override
    public void update(final WidgetEntity widget) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfWidgetEntity.handle(widget);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns a Flow that emits the row for id, or null when no row has it. It emits again after
     * each write that Room reports as touching widgetentity. IS behaves like = here because the
     * bound id is never NULL.
     */
    @Override
    public Flow<WidgetEntity> get(final int id) {
        final String _sql = "SELECT * FROM widgetentity WHERE app_widget_id IS (?)";
        // Taken from Room's shared query pool with room for one argument. It must stay alive for
        // the whole flow, because every re-run reuses the bound id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The false flag runs each query outside a transaction. The table name array tells Room
        // which table's invalidations should re-run the callable.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<WidgetEntity>() {
            @Override
            public WidgetEntity call() throws Exception {
                // Runs on each emission, not when get is called, so a new row snapshot is read for
                // every change.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are found by name once per run, so the SELECT * column
                    // order does not matter. A column missing from the schema makes the query
                    // throw here.
                    final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
                    final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
                    final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
                    final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
                    final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
                    final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
                    final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
                    final int _cursorIndexOfSettingNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_name_list");
                    final int _cursorIndexOfActiveColor = CursorUtil.getColumnIndexOrThrow(_cursor, "active_color");
                    final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
                    final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
                    final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
                    final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
                    final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
                    final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
                    final int _cursorIndexOfIconFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_frame");
                    final WidgetEntity _result;
                    // Only the first row is read. If several rows shared an id, the rest would be
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpAppWidgetId;
                        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                        final Float _tmpAppWidgetWidthPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
                            _tmpAppWidgetWidthPortrait = null;
                        } else {
                            // The dimension was stored as a double and is narrowed back to float
                            // here. For example, 120.5 is stored and read back unchanged, while
                            // long fractions lose precision.
                            _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
                        }
                        final Float _tmpAppWidgetHeightPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
                            _tmpAppWidgetHeightPortrait = null;
                        } else {
                            _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
                        }
                        final Float _tmpAppWidgetWidthLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
                            _tmpAppWidgetWidthLandscape = null;
                        } else {
                            _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
                        }
                        final Float _tmpAppWidgetHeightLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
                            _tmpAppWidgetHeightLandscape = null;
                        } else {
                            _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
                        }
                        final int _tmpRowCount;
                        _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
                        final int _tmpColumnCount;
                        _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
                        final String string = _cursor.getString(_cursorIndexOfSettingNameList);
                        // Decodes the text written by converters.fromList back into the setting
                        // name list.
                        final List<String> _tmpSettingNameList = converters.fromString(string);
                        final int _tmpActiveColor;
                        _tmpActiveColor = _cursor.getInt(_cursorIndexOfActiveColor);
                        final int _tmpInactiveBlackWhite;
                        _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
                        final int _tmpBackgroundAlpha;
                        _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
                        final int _tmpBackgroundBlackWhite;
                        _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
                        final boolean _tmpTextVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
                        // Reverses the 1/0 encoding: 1 gives true, 0 gives false, and any other
                        // stored number also counts as true.
                        _tmpTextVisible = _tmp_1 != 0;
                        final int _tmpTextSize;
                        _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                        final int _tmpIconSize;
                        _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
                        final int _tmpIconFrame;
                        _tmpIconFrame = _cursor.getInt(_cursorIndexOfIconFrame);
                        // Constructor arguments follow the same sixteen-field order used when
                        // binding.
                        _result = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpSettingNameList,_tmpActiveColor,_tmpInactiveBlackWhite,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpIconFrame);
                    } else {
                        // No matching row, so the flow emits null rather than throwing.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed after every run, while the statement itself is kept for later runs.
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when this callable is garbage collected,
            // because each re-query needs it until the flow is gone.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Flow of every row whose id is in ids, re-emitted after each change to
     * widgetentity. Rows come back in database order, not in the order of ids. Ids with no row are
     * skipped, and a repeated id still matches its row only once.
     */
    @Override
    public Flow<List<WidgetEntity>> get(final List<Integer> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM widgetentity WHERE app_widget_id IN (");
        final int _inputSize = ids.size();
        // Appends one placeholder per id. For example, three ids give "IN (?,?,?)", bound to slots
        // 1 to 3 by the loop below.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query has no fixed arguments, so the argument count is just the number of ids.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Each Integer is unboxed to int, so a null element in ids throws NullPointerException
        // here, before any flow is returned.
        for (int _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<List<WidgetEntity>>() {
            @Override
            public List<WidgetEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
                    final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
                    final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
                    final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
                    final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
                    final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
                    final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
                    final int _cursorIndexOfSettingNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_name_list");
                    final int _cursorIndexOfActiveColor = CursorUtil.getColumnIndexOrThrow(_cursor, "active_color");
                    final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
                    final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
                    final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
                    final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
                    final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
                    final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
                    final int _cursorIndexOfIconFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_frame");
                    // Sized from the row count so the list does not grow while rows are added.
                    final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // one, and an empty result returns an empty list.
                    while(_cursor.moveToNext()) {
                        final WidgetEntity _item_1;
                        final int _tmpAppWidgetId;
                        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                        final Float _tmpAppWidgetWidthPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
                            _tmpAppWidgetWidthPortrait = null;
                        } else {
                            _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
                        }
                        final Float _tmpAppWidgetHeightPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
                            _tmpAppWidgetHeightPortrait = null;
                        } else {
                            _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
                        }
                        final Float _tmpAppWidgetWidthLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
                            _tmpAppWidgetWidthLandscape = null;
                        } else {
                            _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
                        }
                        final Float _tmpAppWidgetHeightLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
                            _tmpAppWidgetHeightLandscape = null;
                        } else {
                            _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
                        }
                        final int _tmpRowCount;
                        _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
                        final int _tmpColumnCount;
                        _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
                        final String string = _cursor.getString(_cursorIndexOfSettingNameList);
                        // Same text-to-list decoding as in the single-row reader.
                        final List<String> _tmpSettingNameList = converters.fromString(string);
                        final int _tmpActiveColor;
                        _tmpActiveColor = _cursor.getInt(_cursorIndexOfActiveColor);
                        final int _tmpInactiveBlackWhite;
                        _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
                        final int _tmpBackgroundAlpha;
                        _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
                        final int _tmpBackgroundBlackWhite;
                        _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
                        final boolean _tmpTextVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
                        _tmpTextVisible = _tmp_1 != 0;
                        final int _tmpTextSize;
                        _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                        final int _tmpIconSize;
                        _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
                        final int _tmpIconFrame;
                        _tmpIconFrame = _cursor.getInt(_cursorIndexOfIconFrame);
                        // Each cursor row becomes one new entity with fields in bind order.
                        _item_1 = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpSettingNameList,_tmpActiveColor,_tmpInactiveBlackWhite,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpIconFrame);
                        _result.add(_item_1);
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
     * Returns a Flow of the whole widgetentity table, re-read in full after each reported change
     * to it.
     */
    @Override
    public Flow<List<WidgetEntity>> getAll() {
        final String _sql = "SELECT * FROM widgetentity";
        // Pooled with zero arguments because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"widgetentity"}, new Callable<List<WidgetEntity>>() {
            @Override
            public List<WidgetEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAppWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_id");
                    final int _cursorIndexOfAppWidgetWidthPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_portrait");
                    final int _cursorIndexOfAppWidgetHeightPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_portrait");
                    final int _cursorIndexOfAppWidgetWidthLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_width_landscape");
                    final int _cursorIndexOfAppWidgetHeightLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "app_widget_height_landscape");
                    final int _cursorIndexOfRowCount = CursorUtil.getColumnIndexOrThrow(_cursor, "row_count");
                    final int _cursorIndexOfColumnCount = CursorUtil.getColumnIndexOrThrow(_cursor, "column_count");
                    final int _cursorIndexOfSettingNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "setting_name_list");
                    final int _cursorIndexOfActiveColor = CursorUtil.getColumnIndexOrThrow(_cursor, "active_color");
                    final int _cursorIndexOfInactiveBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive_black_white");
                    final int _cursorIndexOfBackgroundAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "background_alpha");
                    final int _cursorIndexOfBackgroundBlackWhite = CursorUtil.getColumnIndexOrThrow(_cursor, "background_black_white");
                    final int _cursorIndexOfTextVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "text_visible");
                    final int _cursorIndexOfTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "text_size");
                    final int _cursorIndexOfIconSize = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_size");
                    final int _cursorIndexOfIconFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_frame");
                    // Capacity is taken from the cursor count, which may be zero for an empty
                    // table.
                    final List<WidgetEntity> _result = new ArrayList<WidgetEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WidgetEntity _item;
                        final int _tmpAppWidgetId;
                        _tmpAppWidgetId = _cursor.getInt(_cursorIndexOfAppWidgetId);
                        final Float _tmpAppWidgetWidthPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthPortrait)) {
                            _tmpAppWidgetWidthPortrait = null;
                        } else {
                            _tmpAppWidgetWidthPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetWidthPortrait);
                        }
                        final Float _tmpAppWidgetHeightPortrait;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightPortrait)) {
                            _tmpAppWidgetHeightPortrait = null;
                        } else {
                            _tmpAppWidgetHeightPortrait = _cursor.getFloat(_cursorIndexOfAppWidgetHeightPortrait);
                        }
                        final Float _tmpAppWidgetWidthLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetWidthLandscape)) {
                            _tmpAppWidgetWidthLandscape = null;
                        } else {
                            _tmpAppWidgetWidthLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetWidthLandscape);
                        }
                        final Float _tmpAppWidgetHeightLandscape;
                        if (_cursor.isNull(_cursorIndexOfAppWidgetHeightLandscape)) {
                            _tmpAppWidgetHeightLandscape = null;
                        } else {
                            _tmpAppWidgetHeightLandscape = _cursor.getFloat(_cursorIndexOfAppWidgetHeightLandscape);
                        }
                        final int _tmpRowCount;
                        _tmpRowCount = _cursor.getInt(_cursorIndexOfRowCount);
                        final int _tmpColumnCount;
                        _tmpColumnCount = _cursor.getInt(_cursorIndexOfColumnCount);
                        final String string = _cursor.getString(_cursorIndexOfSettingNameList);
                        final List<String> _tmpSettingNameList = converters.fromString(string);
                        final int _tmpActiveColor;
                        _tmpActiveColor = _cursor.getInt(_cursorIndexOfActiveColor);
                        final int _tmpInactiveBlackWhite;
                        _tmpInactiveBlackWhite = _cursor.getInt(_cursorIndexOfInactiveBlackWhite);
                        final int _tmpBackgroundAlpha;
                        _tmpBackgroundAlpha = _cursor.getInt(_cursorIndexOfBackgroundAlpha);
                        final int _tmpBackgroundBlackWhite;
                        _tmpBackgroundBlackWhite = _cursor.getInt(_cursorIndexOfBackgroundBlackWhite);
                        final boolean _tmpTextVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfTextVisible);
                        // Nonzero means visible, matching the 1/0 encoding used when writing.
                        _tmpTextVisible = _tmp_1 != 0;
                        final int _tmpTextSize;
                        _tmpTextSize = _cursor.getInt(_cursorIndexOfTextSize);
                        final int _tmpIconSize;
                        _tmpIconSize = _cursor.getInt(_cursorIndexOfIconSize);
                        final int _tmpIconFrame;
                        _tmpIconFrame = _cursor.getInt(_cursorIndexOfIconFrame);
                        _item = new WidgetEntity(_tmpAppWidgetId,_tmpAppWidgetWidthPortrait,_tmpAppWidgetHeightPortrait,_tmpAppWidgetWidthLandscape,_tmpAppWidgetHeightLandscape,_tmpRowCount,_tmpColumnCount,_tmpSettingNameList,_tmpActiveColor,_tmpInactiveBlackWhite,_tmpBackgroundAlpha,_tmpBackgroundBlackWhite,_tmpTextVisible,_tmpTextSize,_tmpIconSize,_tmpIconFrame);
                        _result.add(_item);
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
     * Blocking check for whether any row has the given id. It returns on the calling thread and
     * does not observe later changes.
     */
    @Override
    public boolean isExistingId(final int id) {
        // EXISTS yields a single row holding 1 when at least one row matches and 0 otherwise, so
        // only column 0 of the first row is read.
        final String _sql = "SELECT EXISTS(SELECT * FROM widgetentity WHERE app_widget_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                // A NULL or 0 result gives false. For example, 1 gives true.
                _result = _tmp == null ? false : _tmp != 0;
            } else {
                // No result row at all is also treated as false.
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the Flow queries, the pooled statement is released right after this single
            // use, in the same finally as the cursor.
            _statement.release();
        }
    }

    /**
     * Deletes every row whose id appears in ids. For example, ids {4, 7} give "IN (?,?)", and rows
     * with ids 3, 4 and 9 lose only row 4.
     */
    @Override
    public void deleteIfContainedIn(final int[] ids) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM widgetentity where app_widget_id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled directly on the database, not taken from the query pool, because it is a write
        // statement run once.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds each id to its placeholder in array order, starting from slot 1.
        for (int _item : ids) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The delete runs inside a transaction, so it either fully applies or rolls back. The
        // change can re-trigger any open Flow on widgetentity.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Keeps only the rows whose id appears in ids and deletes all others. For example, ids {4, 7}
     * against rows 3, 4 and 9 delete rows 3 and 9.
     */
    @Override
    public void deleteIfNotContainedIn(final int[] ids) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // NOT IN with the same placeholder list as the delete above. Only the membership test is
        // reversed.
        _stringBuilder.append("DELETE FROM widgetentity where app_widget_id NOT IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled directly rather than pooled, as with the other delete.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (int _item : ids) {
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Wrapped in a transaction, so a failure part way leaves every row in place.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reports no converter classes for this DAO and always returns the same empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
