/*
 * Holds one line of the report that DLReport.getMonthlyReport builds. Each line has a drug's name,
 * its taken, missed, cancelled and scheduled counts for the month, and a day count. Fields are
 * private with getters and setters, and the constructor takes them in declaration order.
 */
package com.zendetro.entity;

public class MonthlyReportEntity {
	/**
	 * The drug's 1-based position in the report list.
	 */
	private int reportId;
	private String tabletName;
	private int takenCount;
	private int missedCount;
	private int cancelledCount;
	private int scheduledCount;
	/**
	 * DLReport fills this with the number of dates in the month on which the drug has activity
	 * rows.
	 */
	private int noOfDays;


	public int getReportId() {
		return reportId;
	}

	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	public String getTabletName() {
		return tabletName;
	}

	public void setTabletName(String tabletName) {
		this.tabletName = tabletName;
	}

	public int getTakenCount() {
		return takenCount;
	}

	public void setTakenCount(int takenCount) {
		this.takenCount = takenCount;
	}

	public int getMissedCount() {
		return missedCount;
	}

	public void setMissedCount(int missedCount) {
		this.missedCount = missedCount;
	}

	public int getCancelledCount() {
		return cancelledCount;
	}

	public void setCancelledCount(int cancelledCount) {
		this.cancelledCount = cancelledCount;
	}

	public int getScheduledCount() {
		return scheduledCount;
	}

	public void setScheduledCount(int scheduledCount) {
		this.scheduledCount = scheduledCount;
	}


	public int getNoOfDays() {
		return noOfDays;
	}

	public void setNoOfDays(int noOfDays) {
		this.noOfDays = noOfDays;
	}

	public MonthlyReportEntity(int rId, String tName, int tCount, int mCount,
			int cCount, int sCount, int noDays) {
		this.reportId = rId;
		this.tabletName = tName;
		this.takenCount = tCount;
		this.missedCount = mCount;
		this.cancelledCount = cCount;
		this.scheduledCount = sCount;
		this.noOfDays = noDays;
	}

}
