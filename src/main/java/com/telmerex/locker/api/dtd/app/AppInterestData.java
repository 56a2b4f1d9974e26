package com.telmerex.locker.api.dtd.app;

/**
 * AppInterestResult.appInterestList 的元素；与 AppInterestBaseData 同样以 id 和 position 标识。
 */
public class AppInterestData {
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
