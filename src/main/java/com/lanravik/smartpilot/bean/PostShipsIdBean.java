/*
 * Wraps a single ship id string, which stays null until setShip_id is called.
 */
package com.lanravik.smartpilot.bean;

  public class PostShipsIdBean {
      private String ship_id;

      public String getShip_id() {
          return ship_id;
      }

      public void setShip_id(String ship_id) {
          this.ship_id = ship_id;
      }
  }
