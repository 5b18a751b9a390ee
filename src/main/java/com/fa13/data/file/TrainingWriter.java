/*
 * Produces the body of a training form for AbstractFormWriter, which calls appendFormData for the
 * body and getAdditionalDefenceValues for extra values. The body is the password, a minimum-talent
 * value, one slash-separated line per player and a closing "999/" line.
 */
package com.fa13.data.file;

import com.fa13.model.All;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

public class TrainingWriter extends AbstractFormWriter<TrainingForm>
{					
	@Override
	protected void appendFormData(All data, StringBuilder sb, TrainingForm form)
	{
		appendLine(sb, form.getPassword() == null ? "" : form.getPassword());
		// The minimum talent is written only when scouting is on; otherwise 0 is written.
		appendLine(sb, form.isScouting() ? form.getMinTalent() : 0);
		
		for (PlayerTraining pt : form.getPlayers()) 
		{
			appendLine(sb, createPlayerTrainingLine(pt));
		}
		
		// Fixed terminator line that follows the player lines.
		appendLine(sb, "999/");
	}

	@Override
	protected String[] getAdditionalDefenceValues(TrainingForm form)
	{
		// Supplies the team ID as the only additional value.
		return new String[] {form.getTeamID()};
	}
	
	private String createPlayerTrainingLine(PlayerTraining pt)
	{
		StringBuilder sb = new StringBuilder();
		
		// Player number followed by thirteen slash-terminated fields in fixed order; e.g. number 7
		// with 3 shooting points and every other value 0 gives "7/3/" followed by twelve slashes.
		sb.append(pt.getNumber()).append('/');				
		appendPoints(sb, pt.getShootingPoints());
		appendPoints(sb, pt.getPassingPoints());
		appendPoints(sb, pt.getCrossPoints());
		appendPoints(sb, pt.getDribblingPoints());
		appendPoints(sb, pt.getTacklingPoints());
		appendPoints(sb, pt.getSpeedPoints());
		appendPoints(sb, pt.getStaminaPoints());
		appendPoints(sb, pt.getHeadingPoints());
		appendPoints(sb, pt.getReflexesPoints());
		appendPoints(sb, pt.getHandlingPoints());
		appendPoints(sb, pt.getFitnessPoints());
		appendPoints(sb, pt.getMoraleFinance());
		appendPoints(sb, pt.getFitnessFinance());
		
		return sb.toString();
	}
	
	private StringBuilder appendPoints(StringBuilder sb, int points)
	{
		// Zero or negative points leave the field empty, but the slash is still written, so every
		// field keeps its position.
		if (points > 0) sb.append(points);
		sb.append('/');
		return sb;
	}		
}
