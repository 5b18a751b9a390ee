/*
 * Names which training value changed; it is passed to IOnPlayerTrainingChanged.trainingChanged
 * together with the new points.
 */
package com.fa13.android.trainings;

enum PlayerTrainingParam {
    SPEED,
    PASSING,
    SHOOTING,
    DRIBBLING,
    CROSSING,
    STAMINA,
    TACKLING,
    REFLEXES,
    HANDLING,
    FITNESS,
    AWARD_FITNESS,
    HEADING,
    AWARD_MORALE;
}
