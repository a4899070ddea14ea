/*
 * Routes each overridden BaseAppState method through a Clojure function map keyed by the method's
 * name as a string. Each mapped function is called with the proxy itself as its first argument,
 * followed by the method's own arguments. When no entry exists, the concrete methods fall back to
 * the BaseAppState implementation. The four lifecycle hooks at the end throw
 * UnsupportedOperationException instead. The map must be installed with __initClojureFnMappings
 * before any other method here is relied on.
 */
package jme_clj.core.proxy$com.jme3.app.state;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.app.Application;
import com.jme3.app.state.AppStateManager;
import com.jme3.app.state.BaseAppState;
import com.jme3.renderer.RenderManager;

// Clojure proxy: each method calls the fn mapped under its name, else the superclass or UnsupportedOperationException.
public class BaseAppState$ff19274a extends BaseAppState implements IProxy {
  /**
   * Holds the name-to-function table that every override reads on each call. It is volatile, so a
   * map swapped in on one thread is seen by render or update calls on another.
   */
  private volatile IPersistentMap __clojureFnMap;

  public void __initClojureFnMappings(IPersistentMap map) {
    this.__clojureFnMap = map;
  }

  public void __updateClojureFnMappings(IPersistentMap map) {
    // Merges the new entries into the current map through cons, so a key given here replaces the
    // old function for that method. This needs the map to have been set by __initClojureFnMappings
    // first, because cons is called on the current value.
    this.__clojureFnMap = ((IPersistentMap)this.__clojureFnMap.cons(map));
  }

  public IPersistentMap __getClojureFnMappings() {
    return this.__clojureFnMap;
  }

  public Object clone() throws CloneNotSupportedException {
    Object fn = RT.get(this.__clojureFnMap, "clone");
    return fn != null ? ((IFn)fn).invoke(this) : super.clone();
  }

  public String toString() {
    Object fn = RT.get(this.__clojureFnMap, "toString");
    // The mapped function must return a String; any other result fails the cast with
    // ClassCastException.
    return fn != null ? (String)((IFn)fn).invoke(this) : super.toString();
  }

  public boolean equals(Object other) {
    Object fn = RT.get(this.__clojureFnMap, "equals");
    // The function's result is unboxed as a Boolean, so returning nil or a non-Boolean fails here
    // rather than counting as false.
    return fn != null ? ((Boolean)((IFn)fn).invoke(this, other)).booleanValue() : super.equals(other);
  }

  public int hashCode() {
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    // Any Number is accepted and truncated by intValue, for example a Long of 4294967297 becomes
    // 1.
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
  }

  public void render(RenderManager renderManager) {
    Object fn = RT.get(this.__clojureFnMap, "render");
    if (fn != null)
      ((IFn)fn).invoke(this, renderManager);
    else
      super.render(renderManager);
  }

  public void update(float tpf) {
    Object fn = RT.get(this.__clojureFnMap, "update");
    // The frame time is boxed into a Float before it is handed to the function.
    if (fn != null)
      ((IFn)fn).invoke(this, Float.valueOf(tpf));
    else
      super.update(tpf);
  }

  public void postRender() {
    Object fn = RT.get(this.__clojureFnMap, "postRender");
    if (fn != null)
      ((IFn)fn).invoke(this);
    else
      super.postRender();
  }

  public void stateDetached(AppStateManager stateManager) {
    Object fn = RT.get(this.__clojureFnMap, "stateDetached");
    if (fn != null)
      ((IFn)fn).invoke(this, stateManager);
    else
      super.stateDetached(stateManager);
  }

  public void stateAttached(AppStateManager stateManager) {
    Object fn = RT.get(this.__clojureFnMap, "stateAttached");
    if (fn != null)
      ((IFn)fn).invoke(this, stateManager);
    else
      super.stateAttached(stateManager);
  }

  public void cleanup(Application application)
  {
    Object fn = RT.get(this.__clojureFnMap, "cleanup");
    if (fn != null) {
      ((IFn)fn).invoke(this, application);
      return;
    }
    // Unlike the methods above, these hooks make no superclass call, so a missing map entry for
    // cleanup, onEnable, onDisable or initialize fails at the point the state manager invokes it.
    throw new UnsupportedOperationException("cleanup");
  }

  public void onEnable()
  {
    Object fn = RT.get(this.__clojureFnMap, "onEnable");
    if (fn != null) {
      ((IFn)fn).invoke(this);
      return;
    }
    throw new UnsupportedOperationException("onEnable");
  }

  public void onDisable()
  {
    Object fn = RT.get(this.__clojureFnMap, "onDisable");
    if (fn != null) {
      ((IFn)fn).invoke(this);
      return;
    }
    throw new UnsupportedOperationException("onDisable");
  }

  public void initialize(Application application)
  {
    Object fn = RT.get(this.__clojureFnMap, "initialize");
    if (fn != null) {
      ((IFn)fn).invoke(this, application);
      return;
    }
    throw new UnsupportedOperationException("initialize");
  }
}
