/*
 * Holds one tracked event, and each of the three constructors fills a different group of fields:
 * an event name, position and sequence; a page change with lastPageName, pageName, playSeq and
 * wastTime; or a message with its stack. Fields that the chosen constructor does not set stay null
 * until a setter fills them.
 */
package com.nortator.games.sdk.data.bean;

public class EventModel {

    /**
     * Boxed Long, so it is null unless set, and unboxing it to a long while null throws
     * NullPointerException.
     */
    private Long wastTime;
    private String evtName;
    private String evtPos;
    private String playSeq;
    /**
     * No constructor sets extra; only setExtra does.
     */
    private String extra;
    private String lastPageName;
    private String pageName;
    private String message;
    private String stack;

    /**
     * Only evtName, evtPos and playSeq are set, so the page, wastTime, message and stack fields
     * remain null.
     */
    public EventModel(String evtName, String evtPos, String playSeq) {
        this.evtName = evtName;
        this.evtPos = evtPos;
        this.playSeq = playSeq;
    }

    /**
     * The argument order is lastPageName, pageName, playSeq, wastTime, which differs from the
     * field order, so callers must pass the previous page first.
     */
    public EventModel(String lastPageName, String pageName, String playSeq, Long wastTime) {
        this.playSeq = playSeq;
        this.lastPageName = lastPageName;
        this.pageName = pageName;
        this.wastTime = wastTime;
    }

    /**
     * Only message and stack are set, so playSeq is null for objects built this way.
     */
    public EventModel(String message, String stack) {
        this.message = message;
        this.stack = stack;
    }

    public String getEvtName() {
        return evtName;
    }

    public void setEvtName(String evtName) {
        this.evtName = evtName;
    }

    public String getEvtPos() {
        return evtPos;
    }

    public void setEvtPos(String evtPos) {
        this.evtPos = evtPos;
    }

    public String getPlaySeq() {
        return playSeq;
    }

    public void setPlaySeq(String playSeq) {
        this.playSeq = playSeq;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getLastPageName() {
        return lastPageName;
    }

    public void setLastPageName(String lastPageName) {
        this.lastPageName = lastPageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Long getWastTime() {
        return wastTime;
    }

    public void setWastTime(Long wastTime) {
        this.wastTime = wastTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
