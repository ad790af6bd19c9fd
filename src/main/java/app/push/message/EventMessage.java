/*
 * Holds one push event (type, package, global and task ids, event id, property and a timestamp)
 * and turns it into a JSON string. The no-argument and three-argument constructors both leave the
 * message type at 4096. The timestamp is fixed when the object is created and has no setter.
 */
package app.push.message;

import android.text.TextUtils;

import org.json.JSONObject;

public class EventMessage {
    private int messageType = 4096;

    private String appPackage;
    private String globalId;
    private String taskId;
    private String eventId;
    private String property;

    /**
     * Taken at construction, so toJson reports creation time, not serialization time.
     */
    private long eventTime = System.currentTimeMillis();

    public EventMessage() {
    }

    public EventMessage(String appPackage, String eventId, String property) {
        this(4096, appPackage, null, null, eventId, property);
    }

    public EventMessage(int messageType, String appPackage, String globalId, String taskId, String eventId, String property) {
        setMessageType(messageType);
        setAppPackage(appPackage);
        setGlobalId(globalId);
        setTaskId(taskId);
        setEventId(eventId);
        setProperty(property);
    }

    /**
     * messageType, eventID, appPackage and eventTime are always offered, but putOpt skips null
     * values, so a null eventId or appPackage is simply left out. globalID, taskID and property
     * are added only when non-empty, so an empty string is dropped as well.
     */
    public String toJson() {
        JSONObject object = new JSONObject();

        try {
            object.putOpt("messageType", this.messageType);
            object.putOpt("eventID", this.eventId);
            object.putOpt("appPackage", this.appPackage);
            object.putOpt("eventTime", this.eventTime);

            if (!TextUtils.isEmpty(this.globalId)) {
                object.putOpt("globalID", this.globalId);
            }

            if (!TextUtils.isEmpty(this.taskId)) {
                object.putOpt("taskID", this.taskId);
            }

            if (!TextUtils.isEmpty(this.property)) {
                object.putOpt("property", this.property);
            }
        } catch (Exception ex) {
            // On failure the error is logged and whatever fields were already put are still
            // returned as a string.
            com.heytap.mcssdk.utils.LogUtil.e(ex.getLocalizedMessage());
        }
        return object.toString();
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
