/*
 * Holds the SQLite schema and the statement texts the statistics store runs against one events
 * table. Placeholders are positional String.format specifiers such as %1$s and %2$d, so callers
 * must format them with arguments in that order before executing. The UPDATE texts move a row's
 * sendState among 0, 1, 2 and 3. The SELECT and DELETE texts split rows by eventType into three
 * groups: 0, then 1 to 3, then 4 and 5.
 */
package com.telmerex.statistics;

public interface SQLConfig {
	public String DB_NAME = "telmerexAgent.db"; 
	
	public int DB_VERSION = 3;
	
	public String TABLE_NAME = "TabAgent2";
	
	
	/**
	 * The table name is written out literally here rather than concatenated, so a rename must
	 * change both places. sendState defaults to 0 when an insert omits it.
	 */
	public String CREAT_TABEL_AGENT = "CREATE TABLE if NOT EXISTS TabAgent2 (ID integer primary key autoincrement,"
    		+ "date long default 0,eventId text null,eventType int default 0,eventMessage text null,"
    		+ "count long default 0,sendState int default 0)";
	/** 根据eventType得到统计条数 */
	public String COUNT_DATA = "SELECT count(ID) as total FROM " + TABLE_NAME + " WHERE eventType='1"
			+ "' or eventType='2"
			+ "' or eventType='3"
			+ "'";
	/** 根据eventType得到统计条数 */
	public String COUNT_DATA_4 = "SELECT count(ID) as total FROM " + TABLE_NAME + " WHERE eventType='4"
			+ "' or eventType='5'";
	/** 根据eventType得到立即发送条目 */
	public String GET_IMMEDIATE_DATA = "SELECT * FROM " + TABLE_NAME + " WHERE eventType='0'";
	
	/** 根据两个eventType得到数据 */
	public String GET_SEND_DATA = "SELECT * FROM " + TABLE_NAME + " WHERE eventType='%1$s' or eventType='%2$s' ORDER BY date ASC";
	/** 根据两个eventType得到数据 */
	public String GET_SEND_DATA_4 = "SELECT * FROM " + TABLE_NAME + " WHERE eventType='%1$s' or eventType='%2$s' ORDER BY date ASC";
	/** 得到eventType为2且date小于参数的数据 参数 long 时间戳 */
	public String GET_SEND_DATE_DATA = "SELECT * FROM " + TABLE_NAME + " WHERE eventType='2' and date<'%1$d' ORDER BY date ASC";
	/** 根据两个eventType得到最早的1000条数据 */
	public String GET_SEND_DATA_1000 = "SELECT * FROM " + TABLE_NAME + " WHERE eventType='%1$s' or eventType='%2$s' ORDER BY date ASC limit 0,1000";
	/** 删除eventType为1、2、3的最早2000条数据 */
	public String DEL_MORE_DATA = "DELETE FROM " + TABLE_NAME + " WHERE ID IN (SELECT ID FROM " + TABLE_NAME + " WHERE eventType='1"
			+ "' or eventType='2"
			+ "' or eventType='3"
			+ "' ORDER BY date ASC limit 0,2000)";
	/** 删除eventType为4、5的最早2000条数据 */
	public String DEL_MORE_DATA_4 = "DELETE FROM " + TABLE_NAME + " WHERE ID IN (SELECT ID FROM " + TABLE_NAME + " WHERE eventType='4"
			+ "' or eventType='5"
			+ "' ORDER BY date ASC limit 0,2000)";
	/** 删除所有立即发送的数据 */
	public String DEL_IMMEDIATE_DATA = "DELETE FROM " + TABLE_NAME + " WHERE eventType='0'";
	/** 根据eventId删除记录 */
	public String DEL_BY_EVENTID = "DELETE FROM " + TABLE_NAME + " WHERE eventId='%1$s'";
	/** 删除所有数据*/
	public String DEL_ALL = "DELETE FROM " + TABLE_NAME;
	/** 删除所有已发送成功的数据*/
	public String DEL_BY_SEND_SUCCESS = "DELETE FROM " + TABLE_NAME + " WHERE sendState='2'";
	/** 所有记录*/
	public String GET_ALL = "SELECT * FROM " + TABLE_NAME;
	/** 根据EventId和date来检查数据库中是否存在 */
	public String GET_BY_EVENTID = "SELECT * FROM " + TABLE_NAME + " WHERE eventId='%1$s' and date='%2$d'";
	/** 根据EventId和date来更新数据 */
	public String UPDATE_COUNT = "UPDATE " + TABLE_NAME + " SET count = '%1$d' WHERE eventId='%2$s' and date='%3$d'";
	/** 修改数据发送状态*/
	public String UPDATE_DATA_STATE = "UPDATE " + TABLE_NAME + " SET sendState = '%1$d' WHERE date='%2$d' AND eventId = '%3$s' AND eventType = '%4$d' AND eventMessage = '%5$s'";
	/** 修改所有数据发送状态*/
	public String UPDATE_SEND_STATE_TO_NONE = "UPDATE " + TABLE_NAME + " SET sendState = '%1$d' WHERE sendState= '%2$d'";
	
	public String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " ( date,eventId,eventType,eventMessage,count,sendState ) " +
			"values ('%1$d','%2$s','%3$d','%4$s','%5$d','%6$d')";
	
	/**
	 * Sets state 3 on one row by ID; RESTORE_STATE later turns every state 3 back to 0.
	 */
	public String DATA_FAIL = "UPDATE " + TABLE_NAME + " SET sendState = '3' WHERE ID='%1$d'";
	
	public String DATA_SEND = "UPDATE " + TABLE_NAME + " SET sendState = '1' WHERE ID='%1$d'";
	
	/**
	 * State 2 is the value DEL_BY_SEND_SUCCESS deletes.
	 */
	public String DATA_SUCCESS = "UPDATE " + TABLE_NAME + " SET sendState = '2' WHERE ID='%1$d'";
	
	public String RESTORE_STATE = "UPDATE " + TABLE_NAME + " SET sendState = '0' WHERE sendState='3'";

}
