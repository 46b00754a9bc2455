/*
 * Empty final class with no fields or methods, so it carries no data.
 */
package com.melrabex.assuredmedication.http.response;

public final class CopyBean {
}
