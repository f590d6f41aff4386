/* Stand-in for Facebook's App Events names (see AppEventsLogger). */
package com.facebook.appevents;

/**
 * Values differ from Facebook's, which are fb_mobile_ names.
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "CompletedRegistration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "CompletedTutorial";
    public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "UnlockedAchievement";
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "AchievedLevel";
}
