/*
 * Carries one challenge result between the record store and the screens as plain values: the
 * constructor fills every column except the id, which setId sets afterwards, and nothing here
 * checks or converts the values.
 */
package com.quateria.suanpan.abacus;

/**
 * One finished challenge, as a row of the record table.
 */
public class ChallengeRecord {

	/**
	 * Stays 0 after construction until setId is called, so a freshly built record cannot be told
	 * apart by its id.
	 */
	private int id;
	private String name;
	private String recordTime;
	private String addTime;
	private int challengeType;
	private int difficulty;
	private int abacusType;

	public ChallengeRecord(String name, String recordTime, String addTime,
			int challengeType, int difficulty, int abacusType) {
		this.name = name;
		this.recordTime = recordTime;
		this.addTime = addTime;
		this.challengeType = challengeType;
		this.difficulty = difficulty;
		this.abacusType = abacusType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public int getChallengeType() {
		return challengeType;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public int getAbacusType() {
		return abacusType;
	}
}
