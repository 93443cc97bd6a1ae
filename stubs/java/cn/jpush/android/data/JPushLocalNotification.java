// Stand-in for the JPush push SDK's local notification (cn.jpush.android.data.JPushLocalNotification):
// the fields of a notification to show after a given delay.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId;
    private String title;
    private long notificationId;
    private long broadcastTime;
    private String content;
    private String extras;

    /**
     * Only stored and never read here, whereas JPush uses it to pick the notification builder
     * style.
     */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** How long after it is added to show it, in milliseconds. */
    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** JSON object text handed to the app when the notification is opened. */
    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
