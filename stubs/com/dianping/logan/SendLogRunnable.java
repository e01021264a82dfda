// Stand-in for Meituan-Dianping Logan (com.dianping.logan): an uploader that Logan.s(dates, runnable)
// runs once per day file.
package com.dianping.logan;

import java.io.File;

public abstract class SendLogRunnable implements Runnable {
    private File mLogFile;

    void setSendLogFile(File logFile) {
        mLogFile = logFile;
    }

    @Override
    public void run() {
        if (mLogFile != null) {
            sendLog(mLogFile);
        }
    }

    /**
     * Uploads one day file; runs on Logan's worker thread.
     */
    public abstract void sendLog(File logFile);
}
