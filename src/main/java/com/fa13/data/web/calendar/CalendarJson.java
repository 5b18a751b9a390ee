/*
 * Wraps a collection of calendar entries in one package-private field.
 */
package com.fa13.data.web.calendar;

import java.util.Collection;

public class CalendarJson 
{
    Collection<CalendarJsonEntity> calendarEvents;
}
