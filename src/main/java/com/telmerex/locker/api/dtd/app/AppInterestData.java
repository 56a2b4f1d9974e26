package com.telmerex.locker.api.dtd.app;

/** An element of AppInterestResult.appInterestList; nothing reads its fields (AppInterestBaseData does that job). */
public class AppInterestData {
}
