/*
 * Session-scoped bean; each new instance takes the next id from a static counter.
 */
package demo;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;

@SessionScoped
public class Visit implements Serializable {
  private static int created;
  private int id = ++created;

  public int getId() {
    return id;
  }
}
