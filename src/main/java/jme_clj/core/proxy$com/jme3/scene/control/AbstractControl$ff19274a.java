/*
 * Proxies AbstractControl so that each overridden method runs the Clojure function stored under
 * its name in a shared map. The function receives the proxy first and then the call's arguments.
 * With no entry, most methods defer to AbstractControl. controlUpdate and controlRender have no
 * such fallback and throw UnsupportedOperationException, so both need mapped functions before the
 * control is updated or rendered. The map is set by __initClojureFnMappings and extended by
 * __updateClojureFnMappings.
 */
package jme_clj.core.proxy$com.jme3.scene.control;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import com.jme3.export.JmeExporter;
import com.jme3.export.JmeImporter;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Spatial;
import com.jme3.scene.control.AbstractControl;
import com.jme3.scene.control.Control;
import com.jme3.util.clone.Cloner;

import java.io.IOException;

// Clojure proxy: each method calls the fn mapped under its name, else the superclass or UnsupportedOperationException.
public class AbstractControl$ff19274a extends AbstractControl implements IProxy {
  /**
   * Keyed by method-name strings, so overloads with the same name would share one function.
   * Volatile publication makes replacements visible across threads.
   */
  private volatile IPersistentMap __clojureFnMap;

  public void __initClojureFnMappings(IPersistentMap map) {
    this.__clojureFnMap = map;
  }

  public void __updateClojureFnMappings(IPersistentMap map) {
    // Folds the given entries into the existing map, with the new functions overriding old ones of
    // the same name. This requires an earlier __initClojureFnMappings call, since cons is invoked
    // on the current map.
    this.__clojureFnMap = ((IPersistentMap)this.__clojureFnMap.cons(map));
  }

  public IPersistentMap __getClojureFnMappings() {
    return this.__clojureFnMap;
  }

  public Object jmeClone() {
    Object fn = RT.get(this.__clojureFnMap, "jmeClone");
    return fn != null ? ((IFn)fn).invoke(this) : super.jmeClone();
  }

  public void write(JmeExporter exporter) throws IOException {
    Object fn = RT.get(this.__clojureFnMap, "write");
    if (fn != null)
      ((IFn)fn).invoke(this, exporter);
    else
      super.write(exporter);
  }

  public void render(RenderManager renderManager, ViewPort viewPort) {
    Object fn = RT.get(this.__clojureFnMap, "render");
    if (fn != null)
      ((IFn)fn).invoke(this, renderManager, viewPort);
    else
      super.render(renderManager, viewPort);
  }

  public void setSpatial(Spatial spatial) {
    Object fn = RT.get(this.__clojureFnMap, "setSpatial");
    if (fn != null)
      ((IFn)fn).invoke(this, spatial);
    else
      super.setSpatial(spatial);
  }

  public Object clone() throws CloneNotSupportedException {
    Object fn = RT.get(this.__clojureFnMap, "clone");
    return fn != null ? ((IFn)fn).invoke(this) : super.clone();
  }

  public String toString() {
    Object fn = RT.get(this.__clojureFnMap, "toString");
    return fn != null ? (String)((IFn)fn).invoke(this) : super.toString();
  }

  public Spatial getSpatial() {
    Object fn = RT.get(this.__clojureFnMap, "getSpatial");
    // A mapped getSpatial must return a Spatial or nil; otherwise the cast throws
    // ClassCastException.
    return fn != null ? (Spatial)((IFn)fn).invoke(this) : super.getSpatial();
  }

  public boolean equals(Object other) {
    Object fn = RT.get(this.__clojureFnMap, "equals");
    return fn != null ? ((Boolean)((IFn)fn).invoke(this, other)).booleanValue() : super.equals(other);
  }

  public int hashCode() {
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
  }

  public void update(float tpf) {
    Object fn = RT.get(this.__clojureFnMap, "update");
    if (fn != null)
      ((IFn)fn).invoke(this, Float.valueOf(tpf));
    else
      super.update(tpf);
  }

  public void cloneFields(Cloner cloner, Object original) {
    Object fn = RT.get(this.__clojureFnMap, "cloneFields");
    // Both the Cloner and the source object are passed through, so a mapped function takes three
    // arguments: the proxy, the cloner and the original.
    if (fn != null)
      ((IFn)fn).invoke(this, cloner, original);
    else
      super.cloneFields(cloner, original);
  }

  public void read(JmeImporter importer) throws IOException {
    Object fn = RT.get(this.__clojureFnMap, "read");
    if (fn != null)
      ((IFn)fn).invoke(this, importer);
    else
      super.read(importer);
  }

  public boolean isEnabled() {
    Object fn = RT.get(this.__clojureFnMap, "isEnabled");
    // The result is cast and unboxed, so the function has to yield a Boolean; nil throws instead
    // of reading as disabled.
    return fn != null ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.isEnabled();
  }

  public Control cloneForSpatial(Spatial spatial) {
    Object fn = RT.get(this.__clojureFnMap, "cloneForSpatial");
    // The returned object must implement Control, or the cast fails before the caller sees it.
    return fn != null ? (Control)((IFn)fn).invoke(this, spatial) : super.cloneForSpatial(spatial);
  }

  public void setEnabled(boolean enabled) {
    Object fn = RT.get(this.__clojureFnMap, "setEnabled");
    // The flag is boxed into a Boolean so it can be passed to the function as an Object.
    if (fn != null)
      ((IFn)fn).invoke(this, Boolean.valueOf(enabled));
    else
      super.setEnabled(enabled);
  }

  public void controlRender(RenderManager renderManager, ViewPort viewPort)
  {
    Object fn = RT.get(this.__clojureFnMap, "controlRender");
    if (fn != null) {
      ((IFn)fn).invoke(this, renderManager, viewPort);
      return;
    }
    // No superclass body is called for controlRender or controlUpdate. Without a mapped function,
    // the first render or update pass on a spatial carrying this control throws.
    throw new UnsupportedOperationException("controlRender");
  }

  public void controlUpdate(float tpf)
  {
    Object fn = RT.get(this.__clojureFnMap, "controlUpdate");
    if (fn != null) {
      ((IFn)fn).invoke(this, Float.valueOf(tpf));
      return;
    }
    throw new UnsupportedOperationException("controlUpdate");
  }
}
