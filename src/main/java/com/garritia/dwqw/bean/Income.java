/*
 * Plain holder for a user's income summary: balance, today's and total income, and the
 * withdrawable, frozen, deposited, outstanding and repaid coin amounts. All fields start at 0.
 * Getters return stored values without the /100 scaling that IncomeAndExpenditure and Issue apply.
 * The long fields and the int fields are not converted into one another.
 */
package com.garritia.dwqw.bean;

/**
 * 我的收入实体类
 */

public class Income {
	
	/**
	 * A long user id, read and written through getuId and setuId with a lowercase u after get and
	 * set.
	 */
	private long uId;
	//账户余额  当前钱和冻结的钱和
	private long balance;
	//今日收入
	private long incomeToday;
	//收入合计  总收入
	private long incomeTotal;
	//可提现平台币
	private int exchangeRate;
	//冻结的钱  待领取平台币
	private int frozen;
	//累计你放入的钱
	private int money;
	//待偿还的平台币
	private int remainMoney;
	//已偿还平台币
	private int payAmount;
	
	public long getuId() {
		return uId;
	}
	public void setuId(long uId) {
		this.uId = uId;
	}
	/**
	 * According to the field note, balance is the sum of current and frozen money. This class does
	 * not compute it from frozen or any other field, so the value is only what setBalance stored.
	 */
	public long getBalance() {
		return balance;
	}
	public void setBalance(long balance) {
		this.balance = balance;
	}
	public long getIncomeToday() {
		return incomeToday;
	}
	public void setIncomeToday(long incomeToday) {
		this.incomeToday = incomeToday;
	}
	public long getIncomeTotal() {
		return incomeTotal;
	}
	public void setIncomeTotal(long incomeTotal) {
		this.incomeTotal = incomeTotal;
	}
	public int getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(int exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public int getFrozen() {
		return frozen;
	}
	public void setFrozen(int frozen) {
		this.frozen = frozen;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getRemainMoney() {
		return remainMoney;
	}
	public void setRemainMoney(int remainMoney) {
		this.remainMoney = remainMoney;
	}
	public int getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}
	@Override
	public String toString() {
		// Lists all nine fields in declaration order inside braces, without the class name, so the
		// output cannot be told apart from other types' toString output.
		return "{" +
				"uId=" + uId +
				", balance=" + balance +
				", incomeToday=" + incomeToday +
				", incomeTotal=" + incomeTotal +
				", exchangeRate=" + exchangeRate +
				", frozen=" + frozen +
				", money=" + money +
				", remainMoney=" + remainMoney +
				", payAmount=" + payAmount +
				'}';
	}
}
