/*
 * Carries the chosen period: type names it, and startTime and endTime matter only for CUSTOM.
 */
package com.quanoto.szg.biz.achievement.event;

import java.io.Serializable;

/**
 * Description: 时间event
 */
public class AchievementEvent implements Serializable {
    public long startTime;
    public long endTime;
    public String desc;
    public String type;
}
