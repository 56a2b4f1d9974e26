/*
 * Subclass of BaseResult that declares no members, so it carries only the inherited fields.
 */
package com.telmerex.locker.api.dtd;

public class UpdateDownloadsResult extends BaseResult {
}
