/*
 * Builds analytics event records and hands them to the inherited send method. Each public method
 * makes a new LogEntry.Builder, stamps the shared fields (type "event", version "03", an event id
 * and the app version from AppInfo), adds its own values as strings and sends the record. Callers
 * reach one shared instance through getInstance. The only state is startTime: resetTimer sets it
 * and logSearchResultClick reads it. A search click therefore reports the seconds since the last
 * reset, or the seconds since the epoch if no reset has happened.
 */
package app.applist;

import unnamed.AppInfo;
import unnamed.BaseLogger;
import unnamed.LogEntry;

public class EventLogger extends BaseLogger {

    /**
     * Volatile so the double-checked locking in getInstance shows other threads a fully built
     * object.
     */
    private static volatile EventLogger instance;
    /**
     * Epoch milliseconds of the last resetTimer call; 0 until the first call.
     */
    private long startTime = 0;

    /**
     * Private, so instances come only from getInstance.
     */
    private EventLogger() {

    }

    public static EventLogger getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null)
                    instance = new EventLogger();
            }
        }
        return instance;
    }

    public void resetTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Every value goes into the record as a string, so resultIndex is converted with
     * String.valueOf.
     */
    public void logSubjectItemClick(String clickContent, String appPkg, String appName, String subjectCode, String subjectName, int resultIndex) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "subjectDetail_click");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("clickContent", clickContent);
        logObj.put("appPkg", appPkg);
        logObj.put("appName", appName);
        logObj.put("subjectCode", subjectCode);
        logObj.put("subjectName", subjectName);
        logObj.put("resultIndex", String.valueOf(resultIndex));
        send(logObj);
    }

    /**
     * duration is stored in whatever unit the caller passes. SubjectDetailPresenter passes
     * milliseconds.
     */
    public void logSubjectDuration(String subjectCode, String subjectName, long duration) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "subjectDetail_click");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("subjectCode", subjectCode);
        logObj.put("subjectName", subjectName);
        logObj.put("duration", String.valueOf(duration));
        send(logObj);
    }

    public void logSubjectDownload(String appPkg, String appName, String subjectCode, String subjectName, String result) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "subjectDetail_download");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("appPkg", appPkg);
        logObj.put("appName", appName);
        logObj.put("subjectCode", subjectCode);
        logObj.put("subjectName", subjectName);
        logObj.put("result", result);
        send(logObj);
    }


    /**
     * Here duration is taken as given, unlike logSearchResultClick, which works out its own from
     * startTime.
     */
    public void logAppClick(String clickContent, String appPkg, String appName, String sort, String appCategory, String appSubcate, int resultIndex, long duration) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "app_click");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("clickContent", clickContent);
        logObj.put("appPkg", appPkg);
        logObj.put("appName", appName);
        logObj.put("sort", sort);
        logObj.put("appCategory", appCategory);
        logObj.put("appSubcate", appSubcate);
        logObj.put("resultIndex", String.valueOf(resultIndex));
        logObj.put("duration", String.valueOf(duration));
        send(logObj);
    }

    public void logSearchResultClick(String category, String typeWritting,
                                     String searchText, String appPkg,
                                     String appName, String allSearchType,
                                     int allSearchIndex, String searchTab, int resultIndex) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "searchresult_click");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("category", category);
        logObj.put("typeWritting", typeWritting);
        logObj.put("searchText", searchText);
        logObj.put("appPkg", appPkg);
        logObj.put("appName", appName);
        // resultType repeats category, and allSearchValue further down repeats appPkg, so each
        // value appears under two keys.
        logObj.put("resultType", category);
        logObj.put("allSearchType", allSearchType);
        logObj.put("allSearchValue", appPkg);
        logObj.put("allSearchIndex", String.valueOf(allSearchIndex));
        logObj.put("searchTab", searchTab);
        logObj.put("resultIndex", String.valueOf(resultIndex));
        // Integer division truncates to whole seconds. For example, a reset at 1000 ms and a click
        // at 3999 ms gives 2999 / 1000 = 2. Appending "" turns the long into a string.
        logObj.put("duration", ((System.currentTimeMillis() - startTime) / 1000) + "");
        send(logObj);
    }

    public void logTypeWritingSwitch(String category, String preTypeWritting, String postTypeWritting) {
        LogEntry.Builder logObj = new LogEntry.Builder();
        logObj.put("logType", "event");
        logObj.put("logVersion", "03");
        logObj.put("eventId", "typewritting_swtich");
        logObj.put("eagleAppVersion", AppInfo.getInstance().getVersionName());
        logObj.put("category", category);
        logObj.put("preTypeWritting", preTypeWritting);
        logObj.put("postTypeWritting", postTypeWritting);
        send(logObj);
    }
}
