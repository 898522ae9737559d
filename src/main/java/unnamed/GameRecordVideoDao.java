package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvaza.wawaji.App;
import com.cyvaza.wawaji.core.bo.game.GameRecordVideo;
import com.cyvaza.wawaji.core.db.model.GameRecordVideoModel;
import com.cyvaza.wawaji.core.db.model.GameRecordVideoTable;
import com.squareup.sqldelight.SqlDelightStatement;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * Local store of recorded game videos (table game_record_video). Writes run at once on the
 * calling thread; reads and the appeal update are deferred until subscribed.
 */
public class GameRecordVideoDao {

    private static final String DB_NAME = "game_record_video.db";
    private static final int DB_VERSION = 2;

    private static DbHelper dbHelper;

    private static synchronized SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            dbHelper = new DbHelper(App.getContext());
        }
        return dbHelper.getWritableDatabase();
    }

    public static void saveVideo(GameRecordVideo video) {
        GameRecordVideoModel.InsertRow insertRow = new GameRecordVideoModel.InsertRow(getDatabase());
        insertRow.bind(video.getGameId(), video.getGameTime(), video.getVideoPath(), video.getGameResult(),
                video.isPk(), video.getRasId(), video.getRarId());
        insertRow.program.executeInsert();
        insertRow.program.close();
    }

    public static void deleteVideo(int dcrId) {
        GameRecordVideoModel.DeleteRow deleteRow = new GameRecordVideoModel.DeleteRow(getDatabase());
        deleteRow.bind(dcrId);
        deleteRow.program.executeUpdateDelete();
        deleteRow.program.close();
    }

    public static void deleteVideoByRarId(int rarId) {
        GameRecordVideoModel.DeleteRowByRarId deleteRow = new GameRecordVideoModel.DeleteRowByRarId(getDatabase());
        deleteRow.bind(rarId);
        deleteRow.program.executeUpdateDelete();
        deleteRow.program.close();
    }

    /**
     * Emits the number of rows changed.
     */
    public static Observable<Integer> updateAppeal(final int dcrId, final boolean appeal) {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                GameRecordVideoModel.UpdateAppeal update = new GameRecordVideoModel.UpdateAppeal(getDatabase());
                update.bind(appeal, dcrId);
                int rows = update.program.executeUpdateDelete();
                update.program.close();
                return Observable.just(rows);
            }
        });
    }

    /**
     * Emits the video of the game, or null when none is stored.
     */
    public static Observable<GameRecordVideo> getVideo(final int dcrId) {
        return Observable.defer(new Func0<Observable<GameRecordVideo>>() {
            @Override
            public Observable<GameRecordVideo> call() {
                List<GameRecordVideo> videos = query(GameRecordVideoTable.FACTORY.selectOne(dcrId));
                return Observable.just(videos.isEmpty() ? null : videos.get(0));
            }
        });
    }

    public static Observable<List<GameRecordVideo>> loadAllVideos() {
        return Observable.defer(new Func0<Observable<List<GameRecordVideo>>>() {
            @Override
            public Observable<List<GameRecordVideo>> call() {
                return Observable.just(query(GameRecordVideoTable.FACTORY.selectAll()));
            }
        });
    }

    /**
     * Videos of caught (true) or missed (false) games, oldest first.
     */
    public static Observable<List<GameRecordVideo>> loadResultVideos(final boolean caught) {
        return Observable.defer(new Func0<Observable<List<GameRecordVideo>>>() {
            @Override
            public Observable<List<GameRecordVideo>> call() {
                return Observable.just(query(GameRecordVideoTable.FACTORY.selectResultList(caught ? 1 : 0)));
            }
        });
    }

    private static List<GameRecordVideo> query(SqlDelightStatement statement) {
        List<GameRecordVideo> videos = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(statement.statement, statement.args);
        try {
            while (cursor.moveToNext()) {
                GameRecordVideoTable row = GameRecordVideoTable.MAPPER.map(cursor);
                GameRecordVideo video = new GameRecordVideo((int) row.game_id(), row.game_time(), row.video_path(),
                        (int) row.game_result(), Boolean.TRUE.equals(row.is_pk()),
                        row.ras_id() == null ? 0 : row.ras_id(), row.rar_id() == null ? 0 : row.rar_id());
                video.setAppeal(Boolean.TRUE.equals(row.is_appeal()));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(GameRecordVideoModel.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL(GameRecordVideoModel.UPGRADE_1_TO_2_IS_PK);
                db.execSQL(GameRecordVideoModel.UPGRADE_1_TO_2_RAS_ID);
                db.execSQL(GameRecordVideoModel.UPGRADE_1_TO_2_RAR_ID);
            }
        }
    }
}
