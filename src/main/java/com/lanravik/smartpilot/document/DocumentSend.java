/*
 * Declares no fields, so each parsed instance only stands for one adapter row.
 */
package com.lanravik.smartpilot.document;

public class DocumentSend {
}
