/*
 * Thin wrapper over the SmartBeat SDK for breadcrumbs and the user id.
 */
package net.pelvitec.sevenfw;

import com.smrtbeat.SmartBeat;

public class SmartBeatUtil
{
	/**
	 * Only stored and reported; leaveBreadcrumbs never checks it, so callers must consult
	 * isOnleaveBreadcrumbs themselves.
	 */
	private static boolean breadcrumbsEnabled = true;
	
	public static void setBreadcrumbsEnabled(boolean value)
	{
		breadcrumbsEnabled = value;
	}
	
	public static boolean isOnleaveBreadcrumbs()
	{
		return breadcrumbsEnabled;
	}
	
	public static void leaveBreadcrumbs(String message)
	{
		SmartBeat.leaveBreadcrumbs(message);
	}
	
	public static void setUserId(String id)
	{
		SmartBeat.setUserId(id);
	}
}
