/*
 * Holds the training points a team can spend: a main coach pool, one pool per line coach, and a
 * manager finance figure, all computed from the team. initFrom fills the pools.
 * changeTrainingResources takes points from a pool or gives them back for one player position,
 * drawing on or refilling the main coach pool as needed. The class is Serializable so it can
 * travel in fragment arguments.
 */
package com.fa13.android.trainings;

import com.fa13.model.PlayerAmplua;
import com.fa13.model.Team;
import com.fa13.model.training.PlayerTraining;

import java.io.Serializable;

public class TrainingResources implements Serializable {
    /**
     * Each pool is a plain int that the setters accept unchecked; changeTrainingResources writes
     * all five pools back after every non-zero call.
     */
    private int mainCoachPoints;

    private int defenderPoints;

    private int midfielderPoints;

    private int forwardPoints;

    private int goalkeeperPoints;

    /**
     * Manager finance divided by 1000 in initFrom; changeTrainingResources neither reads nor
     * writes it.
     */
    private int managerFinanceResource;

    public TrainingResources(Team team) {
        initFrom(team);
    }

    public void initFrom(Team team) {
        // A null team leaves the fields as they were, which is all zeros for a new object.
        if (team == null) {
            return;
        }
        // Integer division, so coach 57 gives 20 + 5 = 25 main coach points.
        mainCoachPoints = 20 + team.getCoach() / 10; // нужно извлечь общий код обработки тренировочных ресурсов
        int defendersCoach = team.getDefendersCoach();
        // A line coach level L gives 3 * L points, plus a bonus of 2 once L is non-zero: level 0
        // gives 0, level 3 gives 11.
        defenderPoints = 3 * defendersCoach + (defendersCoach != 0 ? 2 : 0);
        int midfieldersCoach = team.getMidfieldersCoach();
        midfielderPoints = 3 * midfieldersCoach + (midfieldersCoach != 0 ? 2 : 0);
        int forwardsCoach = team.getForwardsCoach();
        forwardPoints = 3 * forwardsCoach + (forwardsCoach != 0 ? 2 : 0);
        int goalkeepersCoach = team.getGoalkeepersCoach();
        goalkeeperPoints = 3 * goalkeepersCoach + (goalkeepersCoach != 0 ? 2 : 0);
        // The value is cut by integer division after intValue, so 12345 gives 12.
        managerFinanceResource = team.getManagerFinance().intValue() / 1000;
    }

    public int getMainCoachPoints() {
        return mainCoachPoints;
    }

    public void setMainCoachPoints(int mainCoachPoints) {
        this.mainCoachPoints = mainCoachPoints;
    }

    public int getDefenderPoints() {
        return defenderPoints;
    }

    public void setDefenderPoints(int defenderPoints) {
        this.defenderPoints = defenderPoints;
    }

    public int getMidfielderPoints() {
        return midfielderPoints;
    }

    public void setMidfielderPoints(int midfielderPoints) {
        this.midfielderPoints = midfielderPoints;
    }

    public int getForwardPoints() {
        return forwardPoints;
    }

    public void setForwardPoints(int forwardPoints) {
        this.forwardPoints = forwardPoints;
    }

    public int getGoalkeeperPoints() {
        return goalkeeperPoints;
    }

    public void setGoalkeeperPoints(int goalkeeperPoints) {
        this.goalkeeperPoints = goalkeeperPoints;
    }

    public int getManagerFinanceResource() {
        return managerFinanceResource;
    }

    public void setManagerFinanceResource(int managerFinanceResource) {
        this.managerFinanceResource = managerFinanceResource;
    }

    /**
     * Метод используется в разных контекстах.
     * Но смысловая нагрузка в принципе одинакова - ресурсы "тратятся" или "восстанавливаются"
     *
     * @param team            - тим, нужен для определения уровня тренеров для расчета ограничений
     * @param trainingSource  - набор ресурсов для изменения
     * @param amplua          - для какой позиции применяем ресурсы
     * @param trainingPts     - заявленная величина: кол-во ресурсов к использованию || сколько не использовано
     * @return trainingPts, уменьшенное на нехватку ресурсов главного тренера
     */
    public static final int changeTrainingResources(Team team, TrainingResources trainingSource, PlayerAmplua amplua,
                                                int trainingPts) {
        // Zero returns at once, before the team or the pools are read.
        if (trainingPts == 0) {
            return 0;
        }
        // Working copies of the pools; nothing is written back until the setters at the end.
        int mainCoachPoints = trainingSource.getMainCoachPoints();
        int forwardPoints = trainingSource.getForwardPoints();
        int defenderPoints = trainingSource.getDefenderPoints();
        int midfielderPoints = trainingSource.getMidfielderPoints();
        int goalkeeperPoints = trainingSource.getGoalkeeperPoints();

        // нужно извлечь общий код обработки тренировочных ресурсов
        int mainCoachLimit = 20 + team.getCoach() / 10;
        // Pool ceilings are recomputed from the team with the same formulas as initFrom, so they
        // match the stored pools only when the same team is passed.
        int defendersCoach = team.getDefendersCoach();
        int defenderPointsTotal = 3 * defendersCoach + (defendersCoach != 0 ? 2 : 0);
        int midfieldersCoach = team.getMidfieldersCoach();
        int midfielderPointsTotal = 3 * midfieldersCoach + (midfieldersCoach != 0 ? 2 : 0);
        int forwardsCoach = team.getForwardsCoach();
        int forwardPointsTotal = 3 * forwardsCoach + (forwardsCoach != 0 ? 2 : 0);
        int goalkeepersCoach = team.getGoalkeepersCoach();
        int goalkeeperPointsTotal = 3 * goalkeepersCoach + (goalkeepersCoach != 0 ? 2 : 0);
        int spent = 0;

        // Only goalkeeper, defender, midfielder and forward positions touch a line pool; any other
        // amplua skips straight to the main coach step with spent at 0.
        switch (amplua) {
            case GK:
                // Spending: the line pool pays first. With pool 11 and trainingPts 4, spent is 7
                // and the pool becomes 7; remains is 4, which is positive, so spent drops to 0 and
                // the main coach is untouched.
                if (trainingPts >= 0) {
                    spent = goalkeeperPoints - trainingPts;
                    if (spent > 0) {
                        goalkeeperPoints = Math.min(goalkeeperPointsTotal, spent);
                        int remains = goalkeeperPointsTotal - spent;
                        // If the pool was above its ceiling, the surplus stays in spent and is
                        // added to the main coach below: pool 14, ceiling 11 and trainingPts 1
                        // give pool 11 and spent 2.
                        spent = (remains > 0) ? 0 : spent - goalkeeperPointsTotal;
                    } else {
                        // The pool cannot cover the cost, so it empties, and the negative spent is
                        // the shortfall the main coach must cover: pool 11 and trainingPts 15
                        // leave spent at -4.
                        goalkeeperPoints = 0;
                    }
                } else {
                    // Restoring (trainingPts below zero): points go to the main coach first, up to
                    // its limit, and only the overflow returns to the line pool. Limit 25, main
                    // coach 22 and trainingPts -5 give savedMCpoints 27, spent 2, main coach 25
                    // and the pool plus 2. With main coach 18, it becomes 23 and the pool is
                    // unchanged.
                    int savedMCpoints = mainCoachPoints - trainingPts;
                    spent = savedMCpoints - mainCoachLimit;
                    mainCoachPoints = Math.min(mainCoachLimit, savedMCpoints);
                    if (mainCoachPoints == mainCoachLimit) {
                        goalkeeperPoints += spent;
                    }
                    // Restored points are fully settled here, so the final step keeps the main
                    // coach as just computed.
                    spent = 0;
                }
                break;

            // The defender, midfielder and forward cases repeat the goalkeeper logic on their own
            // pool and ceiling.
            case LD:
            case CD:
            case RD:
                if (trainingPts >= 0) {
                    spent = defenderPoints - trainingPts;
                    if (spent > 0) {
                        defenderPoints = Math.min(defenderPointsTotal, spent);
                        int remains = defenderPointsTotal - spent;
                        spent = (remains > 0) ? 0 : spent - defenderPointsTotal;
                    } else {
                        defenderPoints = 0;
                    }
                } else {
                    int savedMCpoints = mainCoachPoints - trainingPts;
                    spent = savedMCpoints - mainCoachLimit;
                    mainCoachPoints = Math.min(mainCoachLimit, savedMCpoints);
                    if (mainCoachPoints == mainCoachLimit) {
                        defenderPoints += spent;
                    }
                    spent = 0;
                }
                break;

            case LM:
            case CM:
            case RM:
                if (trainingPts >= 0) {
                    spent = midfielderPoints - trainingPts;
                    if (spent > 0) {
                        midfielderPoints = Math.min(midfielderPointsTotal, spent);
                        int remains = midfielderPointsTotal - spent;
                        spent = (remains > 0) ? 0 : spent - midfielderPointsTotal;
                    } else {
                        midfielderPoints = 0;
                    }
                } else {
                    int savedMCpoints = mainCoachPoints - trainingPts;
                    spent = savedMCpoints - mainCoachLimit;
                    mainCoachPoints = Math.min(mainCoachLimit, savedMCpoints);
                    if (mainCoachPoints == mainCoachLimit) {
                        midfielderPoints += spent;
                    }
                    spent = 0;
                }
                break;

            case LF:
            case CF:
            case RF:
                if (trainingPts >= 0) {
                    spent = forwardPoints - trainingPts;
                    if (spent > 0) {
                        forwardPoints = Math.min(forwardPointsTotal, spent);
                        int remains = forwardPointsTotal - spent;
                        spent = (remains > 0) ? 0 : spent - forwardPointsTotal;
                    } else {
                        forwardPoints = 0;
                    }
                } else {
                    int savedMCpoints = mainCoachPoints - trainingPts;
                    spent = savedMCpoints - mainCoachLimit;
                    mainCoachPoints = Math.min(mainCoachLimit, savedMCpoints);
                    if (mainCoachPoints == mainCoachLimit) {
                        forwardPoints += spent;
                    }
                    spent = 0;
                }
                break;

            default:
                spent = 0;
        }

        // если есть спецкомандный остаток, то пишем его обратно
        spent = mainCoachPoints + spent;
        // spent now holds main coach points plus any surplus or shortfall. With main coach 25 and
        // shortfall -4 it becomes 21. With main coach 2 it is -2, so the main coach empties and
        // the return value drops from 15 to 13.
        if (spent < 0) {
            trainingPts = trainingPts + spent;
            mainCoachPoints = 0;
        } else {
            mainCoachPoints = spent;
        }
        // All five pools are written back, unchanged ones included; the returned trainingPts is
        // reduced only when the main coach could not cover a shortfall.
        trainingSource.setMainCoachPoints(mainCoachPoints);
        trainingSource.setDefenderPoints(defenderPoints);
        trainingSource.setMidfielderPoints(midfielderPoints);
        trainingSource.setForwardPoints(forwardPoints);
        trainingSource.setGoalkeeperPoints(goalkeeperPoints);
        return trainingPts;
    }

    public void spentBy(PlayerTraining playerTraining) {

    }

}
