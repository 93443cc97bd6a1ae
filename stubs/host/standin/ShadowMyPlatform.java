// Stand-in for the game's native side (libcmgame.so): a Robolectric shadow of every native method
// of MyPlatform. Each call is recorded as "name(arg1,arg2)" with the name of the thread it ran on;
// getters answer what a caller set with answer(name, value), else 0/null/false like an unshadowed
// native. Enabled by robolectric.properties: instrumentedPackages=com.welnoria.fire and
// shadows=standin.ShadowMyPlatform.
package standin;

import com.welnoria.fire.MyPlatform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = MyPlatform.class, isInAndroidSdk = false)
public class ShadowMyPlatform {
    private static final List<String> CALLS = new ArrayList<>();
    private static final List<String> THREADS = new ArrayList<>();
    private static final Map<String, Object> ANSWERS = new HashMap<>();

    /** The native calls so far, oldest first, e.g. "pfSetChannelId(250)". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(CALLS);
    }

    /** The thread each of calls() ran on, same order (e.g. "main", "GLThread"). */
    public static synchronized List<String> threads() {
        return new ArrayList<>(THREADS);
    }

    /** What the getter named (e.g. "pfGetPid") returns from now on. */
    public static synchronized void answer(String name, Object value) {
        ANSWERS.put(name, value);
    }

    /** Forgets the calls and the answers. */
    public static synchronized void reset() {
        CALLS.clear();
        THREADS.clear();
        ANSWERS.clear();
    }

    /**
     * Waits up to timeoutMillis until a call starting with prefix (e.g. "pfVideoFinish(") has been
     * recorded; true when there is one.
     */
    public static synchronized boolean waitFor(String prefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (String call : CALLS) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            ShadowMyPlatform.class.wait(left);
        }
    }

    private static synchronized void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(args[i]);
        }
        CALLS.add(sb.append(')').toString());
        THREADS.add(Thread.currentThread().getName());
        ShadowMyPlatform.class.notifyAll();
    }

    private static synchronized String asString(String name) {
        Object value = ANSWERS.get(name);
        return value == null ? null : value.toString();
    }

    private static synchronized int asInt(String name) {
        Object value = ANSWERS.get(name);
        return value == null ? 0 : ((Number) value).intValue();
    }

    private static synchronized long asLong(String name) {
        Object value = ANSWERS.get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    @Implementation
    protected static void pfPayResponse(String result) {
        record("pfPayResponse", result);
    }

    @Implementation
    protected static void pfLoginResponse(String status, String msg) {
        record("pfLoginResponse", status, msg);
    }

    @Implementation
    protected static void pfLoginRequest(String uId, String token, String uName, int gender) {
        record("pfLoginRequest", uId, token, uName, gender);
    }

    @Implementation
    protected static void pfLogout() {
        record("pfLogout");
    }

    @Implementation
    protected static String pfGetUid() {
        record("pfGetUid");
        return asString("pfGetUid");
    }

    @Implementation
    protected static String pfGetPid() {
        record("pfGetPid");
        return asString("pfGetPid");
    }

    @Implementation
    protected static String pfGetUMOrderID() {
        record("pfGetUMOrderID");
        return asString("pfGetUMOrderID");
    }

    @Implementation
    protected static String pfGetPayId() {
        record("pfGetPayId");
        return asString("pfGetPayId");
    }

    @Implementation
    protected static int pfGetServerID() {
        record("pfGetServerID");
        return asInt("pfGetServerID");
    }

    @Implementation
    protected static String pfGetPatchFileName() {
        record("pfGetPatchFileName");
        return asString("pfGetPatchFileName");
    }

    @Implementation
    protected static void pfSetPlatformId(int iPlatformId) {
        record("pfSetPlatformId", iPlatformId);
    }

    @Implementation
    protected static void pfSetAndroidId(String androidId) {
        record("pfSetAndroidId", androidId);
    }

    @Implementation
    protected static void pfSetPackageName(String packageName) {
        record("pfSetPackageName", packageName);
    }

    @Implementation
    protected static String crash() {
        record("crash");
        return asString("crash");
    }

    @Implementation
    protected static void pfSetNetworkIp(String ip) {
        record("pfSetNetworkIp", ip);
    }

    @Implementation
    protected static void pfSetTimeZone(String timeZone) {
        record("pfSetTimeZone", timeZone);
    }

    @Implementation
    protected static void pfExit() {
        record("pfExit");
    }

    @Implementation
    protected static String pfGetUrl() {
        record("pfGetUrl");
        return asString("pfGetUrl");
    }

    @Implementation
    protected static String pfGetChatTargetData() {
        record("pfGetChatTargetData");
        return asString("pfGetChatTargetData");
    }

    @Implementation
    protected static void pfSetDeviceId(String deviceId) {
        record("pfSetDeviceId", deviceId);
    }

    @Implementation
    protected static void pfSetPhoneInfo(String info) {
        record("pfSetPhoneInfo", info);
    }

    @Implementation
    protected static void pfSetHCChannelId(String channelId) {
        record("pfSetHCChannelId", channelId);
    }

    @Implementation
    protected static void pfSetFullChannelId(String channelId) {
        record("pfSetFullChannelId", channelId);
    }

    @Implementation
    protected static void pfSetExtWritePath(String extWritePath) {
        record("pfSetExtWritePath", extWritePath);
    }

    @Implementation
    protected static void pfSetChannelId(int channelId) {
        record("pfSetChannelId", channelId);
    }

    @Implementation
    protected static String pfGetFriendRoleIdList() {
        record("pfGetFriendRoleIdList");
        return asString("pfGetFriendRoleIdList");
    }

    @Implementation
    protected static String pfGetEnemyRoleIdList() {
        record("pfGetEnemyRoleIdList");
        return asString("pfGetEnemyRoleIdList");
    }

    @Implementation
    protected static String pfGetCreatTime() {
        record("pfGetCreatTime");
        return asString("pfGetCreatTime");
    }

    @Implementation
    protected static String pfGetPlayerName() {
        record("pfGetPlayerName");
        return asString("pfGetPlayerName");
    }

    @Implementation
    protected static int pfGetLvl() {
        record("pfGetLvl");
        return asInt("pfGetLvl");
    }

    @Implementation
    protected static int pfGetVipLvl() {
        record("pfGetVipLvl");
        return asInt("pfGetVipLvl");
    }

    @Implementation
    protected static String pfGetServerName() {
        record("pfGetServerName");
        return asString("pfGetServerName");
    }

    @Implementation
    protected static int pfGetAid() {
        record("pfGetAid");
        return asInt("pfGetAid");
    }

    @Implementation
    protected static String pfGetPaySubject() {
        record("pfGetPaySubject");
        return asString("pfGetPaySubject");
    }

    @Implementation
    protected static int pfGetBalance() {
        record("pfGetBalance");
        return asInt("pfGetBalance");
    }

    @Implementation
    protected static int pfGetGender() {
        record("pfGetGender");
        return asInt("pfGetGender");
    }

    @Implementation
    protected static String pfGetGuildInfo() {
        record("pfGetGuildInfo");
        return asString("pfGetGuildInfo");
    }

    @Implementation
    protected static String pfGetChatMsg() {
        record("pfGetChatMsg");
        return asString("pfGetChatMsg");
    }

    @Implementation
    protected static String pfGetGuild() {
        record("pfGetGuild");
        return asString("pfGetGuild");
    }

    @Implementation
    protected static int pfGetJob() {
        record("pfGetJob");
        return asInt("pfGetJob");
    }

    @Implementation
    protected static long pfGetCombatNum() {
        record("pfGetCombatNum");
        return asLong("pfGetCombatNum");
    }

    @Implementation
    protected static long pfGetLevelChangeTime() {
        record("pfGetLevelChangeTime");
        return asLong("pfGetLevelChangeTime");
    }

    @Implementation
    protected static String pfGetPayGameSign() {
        record("pfGetPayGameSign");
        return asString("pfGetPayGameSign");
    }

    @Implementation
    protected static String pfGetPayNotifyId() {
        record("pfGetPayNotifyId");
        return asString("pfGetPayNotifyId");
    }

    @Implementation
    protected static void pfVideoFinish() {
        record("pfVideoFinish");
    }

    @Implementation
    protected static void sendMicList(String msg) {
        record("sendMicList", msg);
    }

    @Implementation
    protected static void pfPostSound(String soundfilename, String newAudioName) {
        record("pfPostSound", soundfilename, newAudioName);
    }

    @Implementation
    protected static void pfSendPicPath(String path) {
        record("pfSendPicPath", path);
    }

    @Implementation
    protected static void pfNoticeVoicePlayOver(String filename) {
        record("pfNoticeVoicePlayOver", filename);
    }

    @Implementation
    protected static void pfsetsound(boolean isPlaySound) {
        record("pfsetsound", isPlaySound);
    }

    @Implementation
    protected static void pfHandleMessageUnZipProgress(int nProgress) {
        record("pfHandleMessageUnZipProgress", nProgress);
    }

    @Implementation
    protected static void pfHandleMessageUnZipFinish(int nFinish) {
        record("pfHandleMessageUnZipFinish", nFinish);
    }

    @Implementation
    protected static void pfHandleMessageUnzipMapPathName(String name) {
        record("pfHandleMessageUnzipMapPathName", name);
    }
}
