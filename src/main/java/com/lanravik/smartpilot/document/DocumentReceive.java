/*
 * Element type for the entries DocumentReceiveFragment parses and DocumentReceiveAdapter shows.
 */
package com.lanravik.smartpilot.document;

public class DocumentReceive {
}
