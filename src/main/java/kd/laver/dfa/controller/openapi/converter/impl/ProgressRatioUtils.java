/*
 * Derives the status and percentage text shown for a long-running report job from its stored
 * status and the time since it was created. A running job is paced against the estimated duration.
 * A completed user job is shown as still running until the minimum duration has passed. The
 * possibly adjusted status and the text are returned together as a Pair.
 */
package kd.laver.dfa.controller.openapi.converter.impl;

import java.text.DecimalFormat;
import java.util.Date;

import kd.laver.dfa.common.utils.Pair;
import kd.laver.dfa.io.enums.IOStatus;

public class ProgressRatioUtils {
    public static Pair<IOStatus, String> genProgressRatio(boolean isHot, IOStatus ioStatus, Date createTime,
        int minSeconds, int estimateSeconds) {
        String progressRatio = "0%";
        switch (ioStatus) {
            case PROCESS: {
                // The pattern multiplies by 100 and keeps up to two decimals. The ratio is capped
                // at 0.99 so a running job never shows 100%: 45 s elapsed of a 60 s estimate gives
                // "75%", and 90 s gives "99%".
                DecimalFormat df = new DecimalFormat("#.##%");
                long elapsedTime = System.currentTimeMillis() - createTime.getTime();
                double progress = (double)elapsedTime / (1000 * estimateSeconds);
                progress = Math.min(0.99D, progress);
                progressRatio = df.format(progress);
                break;
            }
            case COMPLETED: {
                if (isHot) {
                    progressRatio = "100%";
                } else {
                    DecimalFormat df = new DecimalFormat("#.##%");
                    long elapsedTime = System.currentTimeMillis() - createTime.getTime();
                    // 未达到最短耗时前仍按处理中展示
                    if (elapsedTime < minSeconds*1000) {
                        double progress = (double)elapsedTime / (1000 * minSeconds);
                        progress = Math.min(0.99D, progress);
                        progressRatio = df.format(progress);
                        ioStatus = IOStatus.PROCESS;
                    } else {
                        progressRatio = "100%";
                    }
                }
                break;
            }
            case FAIL:
            case STOP: {
                progressRatio = "0%";
                break;
            }
            // Any other status keeps the initial "0%" and is returned unchanged.
            default:
                break;
        }
        return Pair.instance(ioStatus, progressRatio);
    }
}
