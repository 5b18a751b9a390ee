/*
 * Builds the JSON body for an online training bid from a TrainingForm and optional defense info.
 * toJson copies team, password, minimum talent and a vacation flag into the inner TrainingsJson.
 * It then adds one map of positive training values per player, keyed by player id, and serializes
 * the result with Gson. setDefenseInfo must be called before toJson for client_id to be included.
 */
package com.fa13.data.web.bids;

import com.fa13.model.api.AndroidDefenseInfo;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;
import com.google.gson.Gson;

import java.util.Map;
import java.util.TreeMap;

public class TrainingsOnlineBid 
{
    /**
     * Optional; when it is null, client_id stays null, and Gson by default leaves null fields out
     * of the JSON.
     */
    private AndroidDefenseInfo defenseInfo;
    private TrainingForm offlineBid;  
    
    
    public TrainingsOnlineBid(TrainingForm offlineBid)
    {
        super();
        this.offlineBid = offlineBid;
    }
    
    
    public String toJson()
    {
        // A missing form gives a null body instead of an exception.
        if (offlineBid==null)
            return null;
        
        TrainingsJson jsonBid = new TrainingsJson();
        
        if (defenseInfo!=null)
            jsonBid.client_id = defenseInfo.getClientId();
        
        jsonBid.team_sok = offlineBid.getTeamID();
        jsonBid.password = offlineBid.getPassword();
        jsonBid.min_talant = offlineBid.getMinTalent();
        // The flag is the inverse of isScouting: scouting true sends 0, false sends 1.
        jsonBid.is_vacation = offlineBid.isScouting()?0:1;
        
        
        
        // A TreeMap lists players by ascending id, and a repeated player id keeps only the last
        // entry; Gson writes the integer keys as JSON object keys such as "12".
        jsonBid.tr = new TreeMap<Integer, Map<String, Integer>>();
        for(PlayerTraining t: offlineBid.getPlayers())
        {
            Map<String, Integer> data = jsonBid.initFrom(t);
            jsonBid.tr.put(t.getPlayerId(), data);
        }
        
        // Gson writes TrainingsJson's private fields under their own names, so the field names
        // below are the wire format.
        return new Gson().toJson(jsonBid);
    }
    

    public AndroidDefenseInfo getDefenseInfo()
    {
        return defenseInfo;
    }


    public void setDefenseInfo(AndroidDefenseInfo defenseInfo)
    {
        this.defenseInfo = defenseInfo;
    }

    
    
    /**
     * The field names are the JSON keys the server receives; renaming one changes the request.
     */
    class TrainingsJson
    {
        private String client_id;
        private String team_sok;
        private String password;
        private int min_talant;
        private int is_vacation;
        Map<Integer, Map<String, Integer>> tr;    
        
        /**
         * Only values above zero are stored, so a player with crossing 3, dribbling 2 and
         * everything else 0 maps to {"d":2,"tp":3} (keys sorted). A player with no positive value
         * still appears, with an empty map.
         */
        public Map<String, Integer> initFrom(PlayerTraining t)
        {
            Map<String, Integer> data = new TreeMap<String, Integer>();
            if(t.getCrossPoints()>0)
                data.put(CROSSING_CODE, t.getCrossPoints());
            if(t.getDribblingPoints()>0)
                data.put(DRIBBLING_CODE, t.getDribblingPoints());
            if(t.getFitnessFinance()>0)
                data.put(AWARD_FITNESS_CODE, t.getFitnessFinance());
            if(t.getFitnessPoints()>0)
                data.put(FITNESS_CODE, t.getFitnessPoints());
            if(t.getHandlingPoints()>0)
                data.put(HANDLING_CODE, t.getHandlingPoints());
            if(t.getHeadingPoints()>0)
                data.put(HEADING_CODE, t.getHeadingPoints());
            if(t.getMoraleFinance()>0)
                data.put(AWARD_MORALE_CODE, t.getMoraleFinance());
            if(t.getPassingPoints()>0)
                data.put(PASSING_CODE, t.getPassingPoints());
            if(t.getReflexesPoints()>0)
                data.put(REFLEXES_CODE, t.getReflexesPoints());
            if(t.getShootingPoints()>0)
                data.put(SHOOTING_CODE, t.getShootingPoints());
            if(t.getSpeedPoints()>0)
                data.put(SPEED_CODE, t.getSpeedPoints());
            if(t.getStaminaPoints()>0)
                data.put(STAMINA_CODE, t.getStaminaPoints());
            if(t.getTacklingPoints()>0)
                data.put(TACKLING_CODE, t.getTacklingPoints());
            
            return data;
        }
        
        /**
         * The string values are the keys sent to the server; each constant is tied to one
         * PlayerTraining getter in initFrom.
         */
        public static final String CROSSING_CODE           = "tp";
        public static final String DRIBBLING_CODE          = "d";
        public static final String AWARD_FITNESS_CODE      = "fmm";
        public static final String FITNESS_CODE            = "ph";
        public static final String HANDLING_CODE           = "tc";
        public static final String HEADING_CODE            = "a";
        public static final String AWARD_MORALE_CODE       = "fmp";
        public static final String PASSING_CODE            = "p";
        public static final String REFLEXES_CODE           = "r";
        public static final String SHOOTING_CODE           = "sh";
        public static final String SPEED_CODE              = "sp";
        public static final String STAMINA_CODE            = "e";
        public static final String TACKLING_CODE           = "t";
    }
}
