package com.lanravik.smartpilot.bean;

/**
 * One plan day of the port plan history: the dispatchers who made it and its job counts
 * (come = 靠, go = 离, move = 移).
 */
public class PortPlanHistoryBean {
    private String date;
    private String[] users;
    private int total;
    private int come;
    private int go;
    private int move;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String[] getUsers() {
        return users;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCome() {
        return come;
    }

    public void setCome(int come) {
        this.come = come;
    }

    public int getGo() {
        return go;
    }

    public void setGo(int go) {
        this.go = go;
    }

    public int getMove() {
        return move;
    }

    public void setMove(int move) {
        this.move = move;
    }
}
