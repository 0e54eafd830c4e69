/*
 * Declares no constants or methods, so implementing it adds no members.
 */
package ebank.applet.chgnotifdata;

public interface ChangeNotificationConst
{ 
}
