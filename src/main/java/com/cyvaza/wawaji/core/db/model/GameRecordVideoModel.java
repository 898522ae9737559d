/*
 * Defines the game_record_video SQLite table and the ways the code reads and writes it: column
 * names, the table DDL, upgrade statements, a row mapper and a ContentValues builder. Factory
 * holds a Creator and returns two things: SqlDelightStatement objects whose SQL is assembled as
 * text, and Mapper objects that turn cursor rows into models through that Creator. The
 * compiled-statement classes prepare their SQL once against a database, and callers then pass
 * values through bind. Booleans are stored as INTEGER 1 or 0. Mapper reads columns by position, so
 * it depends on the column order in CREATE_TABLE.
 */
package com.cyvaza.wawaji.core.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.SqlDelightCompiledStatement;

public interface GameRecordVideoModel {
  public static final String TABLE_NAME = "game_record_video";
  public static final String _ID = "_id";
  public static final String GAME_ID = "game_id";
  public static final String GAME_TIME = "game_time";
  public static final String VIDEO_PATH = "video_path";
  public static final String URL = "url";
  public static final String GAME_RESULT = "game_result";
  public static final String IS_APPEAL = "is_appeal";
  public static final String IS_PK = "is_pk";
  public static final String RAS_ID = "ras_id";
  public static final String RAR_ID = "rar_id";

  /**
   * The column order here gives the cursor positions Mapper reads, from _id at 0 to rar_id at 9.
   * Reordering columns would shift every value Mapper builds. _id is assigned by SQLite, and url,
   * is_appeal and the three later columns fall back to their defaults when an insert leaves them
   * out.
   */
  public static final String CREATE_TABLE = ""
      + "CREATE TABLE " + TABLE_NAME + " (\n"
      + "  " + _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
      + "  " + GAME_ID + " INTEGER NOT NULL,\n"
      + "  " + GAME_TIME + " INTEGER NOT NULL,\n"
      + "  " + VIDEO_PATH + " TEXT NOT NULL,\n"
      + "  " + URL + " TEXT DEFAULT NULL,\n"
      + "  " + GAME_RESULT + " INTEGER NOT NULL,\n"
      + "  " + IS_APPEAL + " INTEGER DEFAULT 0,\n"
      + "  " + IS_PK + " INTEGER DEFAULT 0,\n"
      + "  " + RAS_ID + " INTEGER DEFAULT 0,\n"
      + "  " + RAR_ID + " INTEGER DEFAULT 0\n"
      + ")";

  /**
   * Each ALTER appends one column at the end of the table. Running them in the order is_pk,
   * ras_id, rar_id leaves those columns at positions 7, 8 and 9, which is where Mapper reads them.
   */
  public static final String UPGRADE_1_TO_2_IS_PK = "ALTER TABLE " + TABLE_NAME + " ADD " + IS_PK + " INTEGER DEFAULT 0";
  public static final String UPGRADE_1_TO_2_RAS_ID = "ALTER TABLE " + TABLE_NAME + " ADD " + RAS_ID + " INTEGER DEFAULT 0";
  public static final String UPGRADE_1_TO_2_RAR_ID = "ALTER TABLE " + TABLE_NAME + " ADD " + RAR_ID + " INTEGER DEFAULT 0";

  /**
   * Builds a concrete model from one row's values, given in column order. The nullable wrapper
   * types carry SQL NULL through as Java null.
   */
  public interface Creator<T extends GameRecordVideoModel> {
    T create(long _id, long game_id, long game_time,
        @NonNull String video_path, @Nullable String url, long game_result,
        @Nullable Boolean is_appeal, @Nullable Boolean is_pk, @Nullable Integer ras_id, @Nullable Integer rar_id);
  }

  public static final class Factory<T extends GameRecordVideoModel> {
    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    /**
     * selectOneMapper, selectAllMapper and selectResultListMapper all return the same kind of
     * Mapper, because every select here is SELECT * and so has the same column layout.
     */
    public Mapper<T> selectOneMapper() {
      return new Mapper<T>(this);
    }

    @Deprecated
    public SqlDelightStatement deleteRow(long game_id) {
      // Nothing is bound in this statement: game_id is written straight into the SQL text, so args
      // stays empty and the array passed on has length zero.
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("DELETE FROM " + TABLE_NAME + " WHERE " + GAME_ID + " = ");
      query.append(game_id);
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement deleteRowByRarId(@Nullable Integer rar_id) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("DELETE FROM " + TABLE_NAME + " WHERE " + RAR_ID + " = ");
      if (rar_id == null) {
        query.append("null");
      } else {
        query.append(rar_id);
      }
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement insertRow(long game_id, long game_time, @NonNull String video_path, long game_result, @Nullable Boolean is_pk, @Nullable Integer ras_id, @Nullable Integer rar_id) {
      // Numbers and flags are written into the SQL text, and only the string video_path is bound.
      // For example, insertRow(5, 1000, "a.mp4", 1, true, null, 7) gives VALUES (5, 1000, ?1, 1,
      // 1, null, 7) with args ["a.mp4"]. Columns left out of the list (_id, url, is_appeal) take
      // their defaults.
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("INSERT INTO " + TABLE_NAME + "(" + GAME_ID + ", " + GAME_TIME + ", " + VIDEO_PATH + ", " + GAME_RESULT + ", " + IS_PK + ", " + RAS_ID + ", " + RAR_ID + ")\n"
              + "VALUES (");
      query.append(game_id);
      query.append(", ");
      query.append(game_time);
      query.append(", ");
      // The placeholder number is args.size() + 1, taken before the add, so the number always
      // matches the value's position in args; here it is ?1.
      query.append('?').append(args.size() + 1);
      args.add(video_path);
      query.append(", ");
      query.append(game_result);
      query.append(", ");
      // true becomes 1, false becomes 0, and null becomes the literal null, which stores NULL
      // rather than the column default of 0.
      if (is_pk == null) {
        query.append("null");
      } else {
        query.append(is_pk ? 1 : 0);
      }
      query.append(", ");
      if (ras_id == null) {
        query.append("null");
      } else {
        query.append(ras_id);
      }
      query.append(", ");
      if (rar_id == null) {
        query.append("null");
      } else {
        query.append(rar_id);
      }
      query.append(")");
      // Converting to String[] works only because every value added to args is a String.
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public Marshal marshal() {
      return new Marshal(null);
    }

    @Deprecated
    public Marshal marshal(GameRecordVideoModel copy) {
      return new Marshal(copy);
    }

    public SqlDelightStatement selectAll() {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("SELECT *\n"
              + "FROM " + TABLE_NAME);
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    public Mapper<T> selectAllMapper() {
      return new Mapper<T>(this);
    }

    public SqlDelightStatement selectOne(long game_id) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("SELECT *\n"
              + "FROM " + TABLE_NAME + " WHERE " + GAME_ID + " = ");
      query.append(game_id);
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    public SqlDelightStatement selectResultList(long game_result) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("SELECT *\n"
              + "FROM " + TABLE_NAME + " WHERE " + GAME_RESULT + " = ");
      query.append(game_result);
      // Rows come back sorted by game_time in ascending order.
      query.append(" ORDER BY game_time");
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    public Mapper<T> selectResultListMapper() {
      return new Mapper<T>(this);
    }

    @Deprecated
    public SqlDelightStatement updateAppeal(@Nullable Boolean is_appeal, long game_id) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("UPDATE " + TABLE_NAME + " SET " + IS_APPEAL + " = ");
      if (is_appeal == null) {
        query.append("null");
      } else {
        query.append(is_appeal ? 1 : 0);
      }
      query.append(" WHERE " + GAME_ID + " = ");
      query.append(game_id);
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement updateAppealByRarId(@Nullable Boolean is_appeal, @Nullable Integer rar_id) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("UPDATE " + TABLE_NAME + " SET " + IS_APPEAL + " = ");
      if (is_appeal == null) {
        query.append("null");
      } else {
        query.append(is_appeal ? 1 : 0);
      }
      query.append(" WHERE " + RAR_ID + " = ");
      if (rar_id == null) {
        query.append("null");
      } else {
        query.append(rar_id);
      }
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement updateUrl(@Nullable String url, long game_id) {
      List<Object> args = new ArrayList<Object>();
      StringBuilder query = new StringBuilder();
      query.append("UPDATE " + TABLE_NAME + " SET " + URL + " = ");
      // A null url is written as the literal null with nothing bound. Otherwise the url is bound
      // as ?1, since args is still empty at this point.
      if (url == null) {
        query.append("null");
      } else {
        query.append('?').append(args.size() + 1);
        args.add(url);
      }
      query.append(" WHERE " + GAME_ID + " = ");
      query.append(game_id);
      return new SqlDelightStatement(query.toString(),
          args.toArray(new String[args.size()]),
          Collections.singleton(TABLE_NAME));
    }
  }

  /**
   * Collects column values in ContentValues, keyed by the column-name constants, for use with
   * SQLiteDatabase insert or update calls. Each setter returns this so calls can be chained.
   */
  public static final class Marshal {
    protected final ContentValues contentValues = new ContentValues();

    /**
     * With a copy, all ten columns are copied, including _id. With null, the builder starts empty,
     * so only the keys set later appear in the ContentValues.
     */
    Marshal(@Nullable GameRecordVideoModel copy) {
      if (copy != null) {
        _id(copy._id());
        game_id(copy.game_id());
        game_time(copy.game_time());
        video_path(copy.video_path());
        url(copy.url());
        game_result(copy.game_result());
        is_appeal(copy.is_appeal());
        is_pk(copy.is_pk());
        ras_id(copy.ras_id());
        rar_id(copy.rar_id());
      }
    }

    /**
     * Returns the live instance rather than a snapshot, so setter calls made after this still
     * change what the caller holds.
     */
    public ContentValues asContentValues() {
      return contentValues;
    }

    public Marshal _id(long _id) {
      contentValues.put(GameRecordVideoModel._ID, _id);
      return this;
    }

    public Marshal game_id(long game_id) {
      contentValues.put(GameRecordVideoModel.GAME_ID, game_id);
      return this;
    }

    public Marshal game_time(long game_time) {
      contentValues.put(GameRecordVideoModel.GAME_TIME, game_time);
      return this;
    }

    public Marshal video_path(String video_path) {
      contentValues.put(GameRecordVideoModel.VIDEO_PATH, video_path);
      return this;
    }

    public Marshal url(String url) {
      contentValues.put(GameRecordVideoModel.URL, url);
      return this;
    }

    public Marshal game_result(long game_result) {
      contentValues.put(GameRecordVideoModel.GAME_RESULT, game_result);
      return this;
    }

    public Marshal is_appeal(Boolean is_appeal) {
      // Null is written with putNull, so the key is present with a NULL value; true and false are
      // stored as 1 and 0.
      if (is_appeal == null) {
        contentValues.putNull(GameRecordVideoModel.IS_APPEAL);
      } else {
        contentValues.put(GameRecordVideoModel.IS_APPEAL, is_appeal ? 1 : 0);
      }
      return this;
    }

    public Marshal is_pk(Boolean is_pk) {
      if (is_pk == null) {
        contentValues.putNull(GameRecordVideoModel.IS_PK);
      } else {
        contentValues.put(GameRecordVideoModel.IS_PK, is_pk ? 1 : 0);
      }
      return this;
    }

    public Marshal ras_id(Integer ras_id) {
      contentValues.put(GameRecordVideoModel.RAS_ID, ras_id);
      return this;
    }

    public Marshal rar_id(Integer rar_id) {
      contentValues.put(GameRecordVideoModel.RAR_ID, rar_id);
      return this;
    }
  }

  /**
   * Turns the cursor's current row into a model by column position, using the Factory's Creator.
   */
  public static final class Mapper<T extends GameRecordVideoModel> implements RowMapper<T> {
    private final Factory<T> gameRecordVideoModelFactory;

    public Mapper(Factory<T> gameRecordVideoModelFactory) {
      this.gameRecordVideoModelFactory = gameRecordVideoModelFactory;
    }

    @Override
    public T map(@NonNull Cursor cursor) {
      // Positions follow CREATE_TABLE order. Nullable columns are checked with isNull first, so
      // NULL comes back as Java null instead of 0. A flag is true only when the stored value is
      // exactly 1, so a stored 2 would read as false.
      return gameRecordVideoModelFactory.creator.create(
          cursor.getLong(0),
          cursor.getLong(1),
          cursor.getLong(2),
          cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.getLong(5),
          cursor.isNull(6) ? null : cursor.getInt(6) == 1,
          cursor.isNull(7) ? null : cursor.getInt(7) == 1,
          cursor.isNull(8) ? null : cursor.getInt(8),
          cursor.isNull(9) ? null : cursor.getInt(9)
      );
    }
  }

  /**
   * Compiles the seven-column insert once. Each execution then needs a fresh bind; the omitted
   * columns take their table defaults.
   */
  public static final class InsertRow extends SqlDelightCompiledStatement.Insert {
    public InsertRow(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("INSERT INTO " + TABLE_NAME + "(" + GAME_ID + ", " + GAME_TIME + ", " + VIDEO_PATH + ", " + GAME_RESULT + ", " + IS_PK + ", " + RAS_ID + ", " + RAR_ID + ")\n"
              + "VALUES (?, ?, ?, ?, ?, ?, ?)"));
    }

    /**
     * Bind indexes are 1-based and follow the column list in the SQL. A null flag or id is bound
     * as NULL, which stores NULL instead of the DEFAULT 0.
     */
    public void bind(long game_id, long game_time, @NonNull String video_path, long game_result, @Nullable Boolean is_pk, @Nullable Integer ras_id, @Nullable Integer rar_id) {
      program.bindLong(1, game_id);
      program.bindLong(2, game_time);
      program.bindString(3, video_path);
      program.bindLong(4, game_result);
      if (is_pk == null) {
        program.bindNull(5);
      } else {
        program.bindLong(5, is_pk ? 1L : 0L);
      }
      if (ras_id == null) {
        program.bindNull(6);
      } else {
        program.bindLong(6, ras_id);
      }
      if (rar_id == null) {
        program.bindNull(7);
      } else {
        program.bindLong(7, rar_id);
      }
    }
  }

  /**
   * Deletes every row whose game_id equals the bound value; the game_id column is not unique.
   */
  public static final class DeleteRow extends SqlDelightCompiledStatement.Delete {
    public DeleteRow(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + GAME_ID + " = ?"));
    }

    public void bind(long game_id) {
      program.bindLong(1, game_id);
    }
  }

  public static final class DeleteRowByRarId extends SqlDelightCompiledStatement.Delete {
    public DeleteRowByRarId(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("DELETE FROM " + TABLE_NAME + " WHERE " + RAR_ID + " = ?"));
    }

    public void bind(@Nullable Integer rar_id) {
      if (rar_id == null) {
        program.bindNull(1);
      } else {
        program.bindLong(1, rar_id);
      }
    }
  }

  public static final class UpdateAppeal extends SqlDelightCompiledStatement.Update {
    public UpdateAppeal(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("UPDATE " + TABLE_NAME + " SET " + IS_APPEAL + " = ? WHERE " + GAME_ID + " = ?"));
    }

    /**
     * Index 1 is the new is_appeal value and index 2 is the game_id filter, matching the order of
     * the ? marks in the SQL.
     */
    public void bind(@Nullable Boolean is_appeal, long game_id) {
      if (is_appeal == null) {
        program.bindNull(1);
      } else {
        program.bindLong(1, is_appeal ? 1L : 0L);
      }
      program.bindLong(2, game_id);
    }
  }

  public static final class UpdateAppealByRarId extends SqlDelightCompiledStatement.Update {
    public UpdateAppealByRarId(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("UPDATE " + TABLE_NAME + " SET " + IS_APPEAL + " = ? WHERE " + RAR_ID + " = ?"));
    }

    public void bind(@Nullable Boolean is_appeal, @Nullable Integer rar_id) {
      if (is_appeal == null) {
        program.bindNull(1);
      } else {
        program.bindLong(1, is_appeal ? 1L : 0L);
      }
      if (rar_id == null) {
        program.bindNull(2);
      } else {
        program.bindLong(2, rar_id);
      }
    }
  }

  public static final class UpdateUrl extends SqlDelightCompiledStatement.Update {
    public UpdateUrl(SQLiteDatabase database) {
      super(TABLE_NAME, database.compileStatement("UPDATE " + TABLE_NAME + " SET " + URL + " = ? WHERE " + GAME_ID + " = ?"));
    }

    /**
     * Binding NULL at index 1 clears the stored url for the matching game_id.
     */
    public void bind(@Nullable String url, long game_id) {
      if (url == null) {
        program.bindNull(1);
      } else {
        program.bindString(1, url);
      }
      program.bindLong(2, game_id);
    }
  }

  /**
   * Each accessor returns the value Mapper passed to Creator for that column. The INTEGER flag
   * columns surface as Boolean and the rar and ras columns as Integer.
   */
  public abstract long _id();

  public abstract long game_id();

  public abstract long game_time();

  @NonNull
  public abstract String video_path();

  @Nullable
  public abstract String url();

  public abstract long game_result();

  @Nullable
  public abstract Boolean is_appeal();

  @Nullable
  public abstract Boolean is_pk();

  @Nullable
  public abstract Integer ras_id();

  @Nullable
  public abstract Integer rar_id();
}
