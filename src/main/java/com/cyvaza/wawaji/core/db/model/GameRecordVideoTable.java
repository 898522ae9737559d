/*
 * A concrete AutoValue model for game_record_video rows. FACTORY's Creator builds the AutoValue
 * implementation class, and MAPPER turns query cursors into GameRecordVideoTable objects.
 */
package com.cyvaza.wawaji.core.db.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import com.squareup.sqldelight.RowMapper;

@AutoValue
public abstract class GameRecordVideoTable implements GameRecordVideoModel {

    public static final Factory<GameRecordVideoTable> FACTORY = new Factory<>(new Creator<GameRecordVideoTable>() {
        @Override
        public GameRecordVideoTable create(long _id, long game_id, long game_time, @NonNull String video_path,
                                           @Nullable String url, long game_result, @Nullable Boolean is_appeal,
                                           @Nullable Boolean is_pk, Integer ras_id, Integer rar_id) {
            return new AutoValue_GameRecordVideoTable(_id, game_id, game_time, video_path, url, game_result, is_appeal
                    , is_pk, ras_id, rar_id);
        }
    });

    /**
     * Although it is taken from selectAllMapper, this mapper also fits selectOne and
     * selectResultList, because all three return SELECT * rows with the same column positions.
     */
    public static final RowMapper<GameRecordVideoTable> MAPPER = FACTORY.selectAllMapper();
}
