/*
 * Wraps the ship list of one response page; Gson fills ships by field name and leaves it null if
 * the key is absent.
 */
package com.lanravik.smartpilot.prediction;

import java.io.Serializable;
import java.util.List;

public class ShipListResponse implements Serializable {
    private List<ShipInfo> ships;

    public List<ShipInfo> getShips() {
        return ships;
    }

    public void setShips(List<ShipInfo> ships) {
        this.ships = ships;
    }
}
