/*
 * Parses a text file of named player layouts into a name-sorted map of 11-slot PlayerPosition
 * arrays. read opens the file as UTF-8, using the charset shared with SchemeWriter, and hands the
 * reader to readScheme, which walks it line by line. A line starting with "User" is skipped. A
 * line starting with none of the POS_RUS_NAMES prefixes opens a new scheme named by that line, and
 * each later prefixed line fills the next slot of that scheme. The array goes into the map as soon
 * as it is created, so later rows land in it through the shared reference.
 */
package com.fa13.data.file;

import com.fa13.model.game.FreekickAction;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.PassingStyle;
import com.fa13.model.game.PlayerPosition;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;

public class SchemeReader
{	
    /**
     * Prefixes that mark a line as a player row; isPlayerData tests them with startsWith, so any
     * line beginning with one of them counts, whatever follows.
     */
    public static String[] POS_RUS_NAMES = { "ЛЗ", "ЦЗ", "ПЗ", "ЛП", "ЦП", "ПП", "ЛФ", "ЦФ", "ПФ" };	
	
	/**
	 * Reads multiple players' schemes from file located at path. 
	 * Returns a Map where each entry is <scheme_name, scheme>.
	 * scheme is represented by 11 PlayerPosition objects.
	 */
	public static final Map<String, PlayerPosition[]> read(String filePath) throws ReaderException
	{						
		try
		{
	        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), SchemeWriter.UTF8_CHARSET));
	        Map<String, PlayerPosition[]> schemes = readScheme(reader);
			reader.close();
			
			return schemes;
		}
        catch (ReaderException e)
        {
            throw e;
        }		
		catch (Exception e) 
		{	
			// Any failure other than ReaderException, such as a missing file, is rethrown with the
			// path in the message; the original exception is not attached.
			throw new ReaderException("Unable to open scheme file: " + filePath);			
		}
	}
	
	/**
	 * Reads multiple players' schemes from file and returns a Map where each 
	 * entry is <scheme_name, scheme>.
	 * scheme is represented by 11 PlayerPosition objects.
	 */
	public static Map<String, PlayerPosition[]> readScheme(BufferedReader reader) throws ReaderException
	{
		// TreeMap keeps schemes ordered by name, and a repeated name replaces the earlier scheme.
		Map<String, PlayerPosition[]> schemes = new TreeMap<String, PlayerPosition[]>();
		
		try
		{
			String line = reader.readLine();	
			PlayerPosition[] schemePositions = null;
			int currentPlayerIndex = 0;
			
			while(line != null)
			{
				if (line.startsWith("User"))
				{
					line = reader.readLine();
					continue;
				}
				
				if (!isPlayerData(line))
				{
					schemePositions = new PlayerPosition[11];
					
					currentPlayerIndex = 0;
					
					// Slot 0 always gets a position built from fixed constants, so rows read from
					// the file fill slots 1 to 10.
					schemePositions[currentPlayerIndex++] = new PlayerPosition(10, 222, 10, 222, 0, 0, 0, 0, 0, false, FreekickAction.FK_NO, false, false, 0, false, false, false, Hardness.DEFAULT, PassingStyle.PS_BOTH, true);
					
					schemes.put(line, schemePositions);
					
					line = reader.readLine();
					continue;
				}
														
				String[] plPosArgs = line.split(" ");
	        	
	        	// A row needs at least seven space-separated tokens: the prefix, then six integers
	        	// passed as the first six constructor arguments, e.g. a prefix followed by 50 100
	        	// 60 120 0 0; shorter rows are skipped without taking a slot.
	        	if (plPosArgs.length > 6)
	        	{
	                schemePositions[currentPlayerIndex++] = new PlayerPosition(Integer.parseInt(plPosArgs[1]), Integer.parseInt(plPosArgs[2]), Integer.parseInt(plPosArgs[3]), Integer.parseInt(plPosArgs[4]), Integer.parseInt(plPosArgs[5]), Integer.parseInt(plPosArgs[6]), 0, 0, 0, false, FreekickAction.FK_NO, false, false, 0, false, false, false, Hardness.DEFAULT, PassingStyle.PS_BOTH);	                
	        	}
				
				line = reader.readLine();
			}
		}
		catch (Exception e)
		{
			// Any exception while reading is only printed, and the schemes parsed up to that point
			// are still returned.
			System.out.println(e.getLocalizedMessage());
		}
		
		return schemes;
	}
	
    private static boolean isPlayerData( String line )
    {    	    	
    	for (String ps : POS_RUS_NAMES) 
        {
			if (line.startsWith(ps)) 
			{
				return true;
			}
		}
    	
        return false;
    }	
}
