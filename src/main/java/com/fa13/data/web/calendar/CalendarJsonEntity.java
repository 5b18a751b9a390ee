/*
 * One calendar entry; CalendarService parses realdata with pattern MM.dd.yyyy.
 */
package com.fa13.data.web.calendar;

public class CalendarJsonEntity
{
    int virdata;
    
    String realdata;
    
    String opisanie;

}
