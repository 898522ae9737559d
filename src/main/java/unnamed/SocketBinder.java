/*
 * Each public send method builds a SocketCmd with a command name and an optional DATA payload,
 * serializes it with the shared Gson and passes the string to client.onDataReceived. Incoming
 * traffic arrives through the listener installed in connect. State changes become
 * SocketConnectEvent, and each SocketResult goes to dispatchResult, which picks an event class
 * from the data's type string. No results are posted until connect has registered that listener.
 */
package unnamed;

import android.os.Binder;

import com.google.gson.Gson;
import com.cyvaza.wawaji.core.bo.socket.SocketCmd;
import com.cyvaza.wawaji.core.bo.socket.SocketCmdDataContent;
import com.cyvaza.wawaji.core.bo.socket.SocketCmdDataDirection;
import com.cyvaza.wawaji.core.bo.socket.SocketGameUserEntity;
import com.cyvaza.wawaji.core.bo.socket.SocketResult;
import com.cyvaza.wawaji.core.bo.socket.SocketResultData;
import com.cyvaza.wawaji.core.events.GameTimeOutEvent;
import com.cyvaza.wawaji.core.events.KickOutEvent;
import com.cyvaza.wawaji.core.events.PKGameNewRoundEvent;
import com.cyvaza.wawaji.core.events.PKGameStartEvent;
import com.cyvaza.wawaji.core.events.PKGameStatusChangeEvent;
import com.cyvaza.wawaji.core.events.PKNewUserSignEvent;
import com.cyvaza.wawaji.core.events.PKPlayerListEvent;
import com.cyvaza.wawaji.core.events.PKRaceInfoEvent;
import com.cyvaza.wawaji.core.events.PKSignListEvent;
import com.cyvaza.wawaji.core.events.PKSignStatusEvent;
import com.cyvaza.wawaji.core.events.PKUserCancelSignEvent;
import com.cyvaza.wawaji.core.events.SocketChangePlayerEvent;
import com.cyvaza.wawaji.core.events.SocketConnectEvent;
import com.cyvaza.wawaji.core.events.SocketGameStatusEvent;
import com.cyvaza.wawaji.core.events.SocketMachineStatusEvent;
import com.cyvaza.wawaji.core.events.SocketNewCommentEvent;
import com.cyvaza.wawaji.core.events.SocketOnlookerEvent;
import com.cyvaza.wawaji.core.events.SocketUserTurnoverEvent;
import com.cyvaza.wawaji.core.events.SocketWawaCaughtEvent;

/**
 * Binder that exposes the SocketClient to bound components. It turns outgoing commands into Gson
 * JSON and incoming results into events posted through EventBusHelper.
 */
public class SocketBinder extends Binder {

    /**
     * One Gson instance is reused to serialize every outgoing command.
     */
    private final Gson gson;
    /**
     * Every outgoing command and every connection query goes through this client.
     */
    private SocketClient client;

    public SocketBinder(SocketClient client) {
        this.client = client;
        this.gson = new Gson();
    }

    public void sendMsg(String content) {
        SocketCmd socketCmd = new SocketCmd("sendMsg");
        SocketCmdDataContent dataContent = new SocketCmdDataContent(content);
        socketCmd.setDATA(dataContent);
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void connect(String hostname, int port) {
        // A new listener is created on each connect call; it forwards state changes to
        // postConnectEvent and results to dispatchResult.
        client.connect(hostname, port, new SocketClient.SocketStateListener() {

            @Override public void onStateChanged(int state) {
                postConnectEvent(state);
            }

            @Override public void onResult(SocketResult result) {
                dispatchResult(result);
            }
        });
    }

    private void postConnectEvent(int state) {
        // The switch has only a default branch, so every state value is posted unchanged as a
        // SocketConnectEvent.
        switch (state) {
            default:
                EventBusHelper.post(new SocketConnectEvent(state));
                break;
        }
    }

    private void postGameStatus(int userId, int status, int timeOut, int dcrId) {
        // Mind the order: this method takes userId first, but the event constructor takes status,
        // timeOut, userId, dcrId.
        EventBusHelper.post(new SocketGameStatusEvent(status, timeOut, userId, dcrId));
    }

    private void dispatchResult(SocketResult result) {
        // Synchronized on the binder, so concurrent results are dispatched one at a time. A null
        // result or null data is dropped, type matching ignores case, and unknown types are
        // ignored.
        synchronized (this) {
            if (result != null && result.getData() != null) {
                SocketResultData data = result.getData();
                String type = data.getType();
                // The game-status codes are 1 for startGame with the current user's id, 2 for
                // stopGame with user 0, and 3 or 4 for statusGame.
                if ("newMsg".equalsIgnoreCase(type)) {
                    //评论
                    postNewComment(data);
                } else if ("startGame".equalsIgnoreCase(type)) {
                    //开始游戏
                    postGameStatus(UserInfoPrefs.getInstance().getUid(), 1,
                            data.getTimeOut(), data.getDcrId());
                } else if ("stopGame".equalsIgnoreCase(type)) {
                    //结束游戏
                    postGameStatus(0, 2, data.getTimeOut(), data.getDcrId());
                } else if ("statusGame".equalsIgnoreCase(type)) {
                    //当前游戏状态应答
                    postMachineStatus(data);
                    // statusGame first posts the machine status, then the game status for uIdGame:
                    // isSelf 1 gives 3, and any other value gives 4.
                    postGameStatus(data.getuIdGame(),
                            data.getIsSelf() == 1 ? 3
                                    : 4, data.getTimeOut(), data.getDcrId());
                } else if ("machineStatus".equalsIgnoreCase(type)) {
                    //机器状态应答
                    postMachineStatus(data);
                } else if ("giftGame".equalsIgnoreCase(type)) {
                    //娃娃抓取结果应答
                    postWawaCaught(data);
                } else if ("statusRoom".equalsIgnoreCase(type)) {
                    //用户列表
                    postOnlookers(data);
                } else if ("newUser".equalsIgnoreCase(type)) {
                    //观众进出应答
                    SocketUserTurnoverEvent turnover = new SocketUserTurnoverEvent(true, data.getUserInfo());
                    // The content is set on the event separately, after construction.
                    turnover.setContent(data.getContent());
                    EventBusHelper.post(turnover);
                } else if ("leaveUser".equalsIgnoreCase(type)) {
                    // leaveUser carries only a uid, so an entity is built with just that id for
                    // the turnover event with the false flag.
                    SocketGameUserEntity userInfo = new SocketGameUserEntity();
                    userInfo.setUId(data.getUid());
                    //观众进出应答
                    SocketUserTurnoverEvent turnover = new SocketUserTurnoverEvent(false, userInfo);
                    turnover.setContent(data.getContent());
                    EventBusHelper.post(turnover);
                } else if ("changePlayer".equalsIgnoreCase(type)) {
                    //换人应答
                    postChangePlayer(data);
                } else if ("statusUser".equalsIgnoreCase(type)) {
                    // The sign status event wraps the data's infoData object as it is.
                    EventBusHelper.post(new PKSignStatusEvent(data.getInfoData()));
                } else if ("statusListUser".equalsIgnoreCase(type)) {
                    // The data's num, totalNum and list are passed through unchanged; pkPlayerList
                    // below uses the same three fields.
                    EventBusHelper.post(new PKSignListEvent(data.getNum(), data.getTotalNum(), data.getList()));
                } else if ("cancelUserSignIn".equalsIgnoreCase(type)) {
                    // These PK notifications carry no payload, so empty events are posted and
                    // subscribers must fetch details themselves.
                    EventBusHelper.post(new PKUserCancelSignEvent());
                } else if ("newUserSignIn".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new PKNewUserSignEvent());
                } else if ("goToGameStart".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new PKGameStartEvent());
                } else if ("statusChange".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new PKGameStatusChangeEvent());
                } else if ("pkPlayerList".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new PKPlayerListEvent(data.getNum(), data.getTotalNum(), data.getList()));
                } else if ("pkRaceStatus".equalsIgnoreCase(type)) {
                    // The race info event carries only the data's raceStatus.
                    EventBusHelper.post(new PKRaceInfoEvent(data.getRaceStatus()));
                } else if ("newRound".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new PKGameNewRoundEvent());
                } else if ("pkRaceTimeOut".equalsIgnoreCase(type)) {
                    // The timeout event carries the data's ratId.
                    EventBusHelper.post(new GameTimeOutEvent(data.getRatId()));
                } else if ("kickOut".equalsIgnoreCase(type)) {
                    EventBusHelper.post(new KickOutEvent());
                }
            }
        }
    }

    private void postChangePlayer(SocketResultData data) {
        // An isStart of 1 becomes true; any other value becomes false.
        EventBusHelper.post(new SocketChangePlayerEvent(data.getIsStart() == 1));
    }

    private void postOnlookers(SocketResultData data) {
        EventBusHelper.post(new SocketOnlookerEvent(data.getNum(), data.getList()));
    }

    public void setGameDirection(String dir, boolean onOff) {
        Logger.info(dir + " : " + onOff);
        // Logs the direction and state, then sends the command.
        sendGameDirection(dir, onOff);
    }

    private void sendGameDirection(String dir, boolean onOff) {
        SocketCmd socketCmd = new SocketCmd("gameDirection");
        SocketCmdDataDirection dataContent = new SocketCmdDataDirection();
        // A true onOff sends status ON and a false one sends OFF, along with the given direction
        // string.
        dataContent.setStatus(onOff ? "ON" : "OFF");
        dataContent.setDirection(dir);
        socketCmd.setDATA(dataContent);
        String s = gson.toJson(socketCmd);
        // As in every send method, the serialized command goes to client.onDataReceived.
        client.onDataReceived(s);
    }

    public boolean isConnected() {
        return client.isSocketConnected();
    }

    public void sendCatchWawa() {
        Logger.info("catchWawa");
        // catchPress is sent with no DATA payload, only the command name.
        SocketCmd socketCmd = new SocketCmd("catchPress");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    private void postWawaCaught(SocketResultData data) {
        // 2: caught, 3: missed
        SocketWawaCaughtEvent e = new SocketWawaCaughtEvent(data.getResult() == 1 ? 2 : 3);
        // The data's dcrId is used as the game id.
        e.setGameId(data.getDcrId());
        e.setUser(data.getUserInfo());
        EventBusHelper.post(e);
    }

    private void postMachineStatus(SocketResultData data) {
        // The status is compared ignoring case: ON posts 1, OFF posts 2, MAINTAIN posts 3, and any
        // other status posts nothing.
        if ("ON".equalsIgnoreCase(data.getStatus())) {
            EventBusHelper.post(new SocketMachineStatusEvent(1));
        } else if ("OFF".equalsIgnoreCase(data.getStatus())) {
            EventBusHelper.post(new SocketMachineStatusEvent(2));
        } else if ("MAINTAIN".equalsIgnoreCase(data.getStatus())) {
            EventBusHelper.post(new SocketMachineStatusEvent(3));
        }
    }


    private void postNewComment(SocketResultData data) {
        // The event carries the sender's id, the sender's name and the message content.
        EventBusHelper.post(new SocketNewCommentEvent(data.getUIdSend(), data.getSendName(), data.getContent()));
    }

    public void connectDirect(String hostName, int port) {
        client.disconnect(hostName, port);
    }


    public void sendGetGameStatus() {
        Logger.info("sendGetGameStatusCmd");
        // Incoming results with type statusGame are handled in dispatchResult, which posts both a
        // machine status and a game status.
        SocketCmd socketCmd = new SocketCmd("statusGame");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void refreshOnlookers() {
        Logger.info("sendGetRoomInfoCmd");
        // Results with type statusRoom become SocketOnlookerEvent through postOnlookers.
        SocketCmd socketCmd = new SocketCmd("statusRoom");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void sendGetPKSignedList() {
        Logger.info("sendGetPKSignedList");
        // Results with type statusListUser become PKSignListEvent.
        SocketCmd socketCmd = new SocketCmd("statusListUser");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void sendGetPKSignStatus() {
        Logger.info("sendGetPKSignStatus");
        // Results with type statusUser become PKSignStatusEvent.
        SocketCmd socketCmd = new SocketCmd("statusUser");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void release() {
        client.onConnected();
    }

    public void refreshPlayers() {
        Logger.info("sendGetPKPlayerList");
        // Results with type pkPlayerList become PKPlayerListEvent.
        SocketCmd socketCmd = new SocketCmd("pkPlayerList");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }

    public void joinRoom() {
        Logger.info("sendGetPKRaceInfo");
        // Sends pkRaceStatus; results with that type become PKRaceInfoEvent.
        SocketCmd socketCmd = new SocketCmd("pkRaceStatus");
        String s = gson.toJson(socketCmd);
        client.onDataReceived(s);
    }
}
