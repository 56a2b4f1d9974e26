package com.telmerex.locker.api.dtd.app;

public class AppInterestBaseData {
    /**
     * id is boxed and may be null. position is an int that is 0 when absent.
     */
    private Long id;
    private int position;

    public Long getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
