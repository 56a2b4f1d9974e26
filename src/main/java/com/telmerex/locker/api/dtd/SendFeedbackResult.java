/*
 * Subclass of BaseResult that declares no fields or methods, so it carries only what BaseResult
 * defines.
 */
package com.telmerex.locker.api.dtd;

public class SendFeedbackResult extends BaseResult{
}
