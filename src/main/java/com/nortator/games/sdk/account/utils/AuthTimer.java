/*
 * Runs the anti-addiction countdown as a singleton whose state is held in static fields.
 * startTimer stores the refresh interval and the remaining play time in seconds. It then stops any
 * running timer on a new thread and, if both values are positive, schedules a task that runs every
 * second. Each tick takes one second off the remaining time. It requests new anti-addiction info
 * once every refresh interval, opens a tip screen at exactly ten or five minutes left, and stops
 * with a final tip when the time runs out. refreshTime overwrites the same fields that the running
 * task reads, so new values apply from the next tick.
 */
package com.nortator.games.sdk.account.utils;

import android.os.Bundle;

import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷倒计时
 *
 */
public class AuthTimer {

    /**
     * 游戏剩余时长(秒)，每秒减一
     */
    private static long gameRemainTime;

    /**
     * 定时器每秒执行一次 - 当此值执行到 = 刷新间隔时 执行刷新游戏时长逻辑
     */
    private static long timeCount;

    /**
     * 游戏剩余时长(秒)达到预警值 提示（300 --> 5分钟）
     */
    public static final int MIN_5 = 300;
    /**
     * 游戏剩余时长(秒)达到预警值 提示（600 --> 10分钟）
     */
    public static final int MIN_10 = 600;
    /**
     * Minute counts put into the warning text; TIME_5 goes with MIN_5 and TIME_10 goes with
     * MIN_10.
     */
    public static final int TIME_5 = 5;
    public static final int TIME_10 = 10;

    /**
     * Shared by startTimer and cancelTimer; it is null whenever no countdown is scheduled.
     */
    private static Timer timer;

    /**
     * 刷新游戏时长间隔 (秒)
     */
    private static long refreshInterval;

    /**
     * 更新刷新间隔和游戏剩余时长
     *
     * @param refreshTime 刷新间隔 (秒)
     * @param gameTime    游戏剩余时长 (秒)
     */
    public void refreshTime(long refreshTime, long gameTime) {
        // Does not restart the timer; an active task picks up these values on its next tick.
        refreshInterval = refreshTime;
        gameRemainTime = gameTime;
    }

    /**
     * @param refreshTime 刷新间隔 (秒)
     * @param gameTime    游戏剩余时长 (秒)
     */
    public void startTimer(long refreshTime, long gameTime) {
        //刷新间隔时间(获取剩余游戏时长)
        refreshInterval = refreshTime;
        //游戏剩余时长
        gameRemainTime = gameTime;

        new Thread(new Runnable() {//定时器计时逻辑单独在一个线程中执行
            @Override
            public void run() {
                // If this were skipped, an earlier Timer would keep running and each tick would
                // subtract two seconds.
                cancelTimer();//计时之前先停止一下计时器，避免多个计时器同时运行
                AccLog.i("启动计时器, 刷新间隔 = " + refreshInterval + " ,游戏剩余时长 : " + gameRemainTime);

                // A zero or negative value leaves no timer running, because the old one was
                // already cancelled above.
                if (refreshInterval <= 0 || gameRemainTime <= 0) {
                    AccLog.e("计时器启动失败");
                    return;
                }

                timer = new Timer();
                // The first run comes after a 1000 ms delay and then repeats every 1000 ms.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timeCount++;         //每秒执行一次 +1
                        gameRemainTime -= 1; //游戏剩余时长 -1

                        //获取最新游戏时长
                        if (timeCount == refreshInterval) {
                            // The counter is reset so the request repeats each interval; with
                            // refreshInterval 60 it fires on ticks 60, 120 and so on.
                            timeCount = 0;
                            AccountNetwork.getInstance().getAntiAddictionInfo();
                        }

                        int time = 0;
                        // Uses exact equality, so a warning appears only when the countdown passes
                        // that second; starting at 601 gives the ten-minute tip on the first tick.
                        if (gameRemainTime == MIN_5) {
                            time = TIME_5;
                        } else if (gameRemainTime == MIN_10) {
                            time = TIME_10;
                        }

                        //剩余时长预警提示
                        if (time > 0) {
                            // Replaces the ${count} placeholder in the message with 5 or 10.
                            String tip = ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", time + "");

                            Bundle bundle = new Bundle();
                            bundle.putInt("ERROR_CODE", ErrorResult.REMAIN_GAME_TIME.getCode());
                            bundle.putString("ERROR_MSG", tip);

                            AccUtils.startAccountActivity(PlatformSdk.getGameActivity(), "TIP", bundle);
                        }

                        //倒计时结束
                        if (gameRemainTime <= 0) {
                            // Stops later ticks, so the no-time tip is shown only once.
                            cancelTimer();
                            Bundle bundle = new Bundle();
                            bundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                            bundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());

                            AccUtils.startAccountActivity(PlatformSdk.getGameActivity(), "TIP", bundle);
                        }
                    }
                }, 1000, 1000);
            }
        }).start();
    }

    /**
     * 停止定时器
     */
    public void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
            AccLog.e("防沉迷计时器停止");
        }
    }

    /**
     * Throws once the holder's instance exists, so a second construction through reflection fails.
     */
    private AuthTimer() {
        if (null != SingleHolder.INSTANCE) {
            throw new RuntimeException("禁止使用反射来创建 AuthTimer 对象!");
        }
    }

    public static AuthTimer getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class SingleHolder {
        private static AuthTimer INSTANCE = new AuthTimer();
    }
}
