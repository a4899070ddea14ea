/*
 * Exercises Clojure proxy classes over jME's BaseAppState and AbstractControl by driving them
 * through the engine's own state manager, scene graph, cloner and binary exporter. Each test
 * installs fn maps with init-proxy or update-proxy, then asserts the ordered log in calls that the
 * recording fns append to, so the order of engine callbacks is what gets checked. Unmapped
 * abstract methods are expected to throw UnsupportedOperationException carrying the method name,
 * while unmapped concrete methods fall back to the superclass.
 */
package jme_clj.core;

import static org.junit.jupiter.api.Assertions.*;

import clojure.java.api.Clojure;
import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.PersistentHashMap;
import com.jme3.app.LegacyApplication;
import com.jme3.app.state.AppStateManager;
import com.jme3.export.binary.BinaryExporter;
import com.jme3.export.binary.BinaryImporter;
import com.jme3.scene.Node;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import jme_clj.core.proxy$com.jme3.app.state.BaseAppState$ff19274a;
import jme_clj.core.proxy$com.jme3.scene.control.AbstractControl$ff19274a;
import org.junit.jupiter.api.Test;

class ProxyTest {
  static final IFn INIT_PROXY = Clojure.var("clojure.core", "init-proxy");
  static final IFn UPDATE_PROXY = Clojure.var("clojure.core", "update-proxy");
  static final IFn PROXY_MAPPINGS = Clojure.var("clojure.core", "proxy-mappings");

  /**
   * Log appended to by every fn made by fn; JUnit's default per-method lifecycle gives each test a
   * fresh list.
   */
  final List<String> calls = new ArrayList<>();

  /** A fn that records its name and the classes of the arguments after the proxy, then returns result. */
  IFn fn(String name, Object result) {
    return new AFn() {
      // The first argument is always the proxy itself and is never logged; the overloads cover
      // zero to two further arguments.
      public Object invoke(Object self) { return record(); }
      public Object invoke(Object self, Object a) { return record(a); }
      public Object invoke(Object self, Object a, Object b) { return record(a, b); }

      Object record(Object... args) {
        // A null argument logs as "null" because string concatenation renders it, so render(null)
        // gives "render null"; a boxed 0.5f logs as Float.
        calls.add(name + Stream.of(args).map(a -> " " + (a == null ? null : a.getClass().getSimpleName()))
            .collect(Collectors.joining()));
        return result;
      }
    };
  }

  IPersistentMap fns(String... names) {
    IPersistentMap map = PersistentHashMap.EMPTY;
    // Every fn in the map returns null.
    for (String name : names)
      map = map.assoc(name, fn(name, null));
    return map;
  }

  AbstractControl$ff19274a controlOn(Node node, IPersistentMap fns) {
    AbstractControl$ff19274a control = new AbstractControl$ff19274a();
    INIT_PROXY.invoke(control, fns);
    // addControl sets the control's spatial to node, which the control tests check through
    // getSpatial.
    node.addControl(control);
    return control;
  }

  /** Attaches a state with these fns to a state manager and runs it as an application does, then detaches it. */
  void runState(IPersistentMap fns) {
    AppStateManager manager = new AppStateManager(new LegacyApplication());
    BaseAppState$ff19274a state = new BaseAppState$ff19274a();
    INIT_PROXY.invoke(state, fns);
    manager.attach(state);
    // Per the expected log, this first update fires initialize and onEnable before update itself.
    manager.update(0.5f);
    manager.render(null);
    manager.postRender();
    // Toggling the enabled flag logs onDisable and then onEnable.
    state.setEnabled(false);
    state.setEnabled(true);
    // Detaching logs only stateDetached; the next update logs onDisable and then cleanup.
    manager.detach(state);
    manager.update(0.5f);
  }

  @Test
  void appStateLifecycleRunsThroughTheStateManager() {
    runState(fns("stateAttached", "initialize", "onEnable", "update", "render", "postRender", "onDisable",
        "stateDetached", "cleanup"));
    assertEquals(List.of("stateAttached AppStateManager", "initialize LegacyApplication", "onEnable", "update Float",
        "render null", "postRender", "onDisable", "onEnable", "stateDetached AppStateManager", "onDisable",
        "cleanup LegacyApplication"), calls);
  }

  @Test
  void unmappedAppStateMethodsThrowOrRunTheSuperclass() {
    // With an empty map, initialize is the first abstract method reached, so its name is the
    // message.
    assertEquals("initialize",
        assertThrows(UnsupportedOperationException.class, () -> runState(fns())).getMessage());
    assertEquals("onEnable",
        assertThrows(UnsupportedOperationException.class, () -> runState(fns("initialize"))).getMessage());
    // The previous run logged initialize before onEnable threw, so the log is emptied first.
    calls.clear();
    // stateAttached, update, render, postRender and stateDetached stay unmapped here and run the
    // superclass, so they are absent from the log.
    runState(fns("initialize", "onEnable", "onDisable", "cleanup"));
    assertEquals(List.of("initialize LegacyApplication", "onEnable", "onDisable", "onEnable", "onDisable",
        "cleanup LegacyApplication"), calls);
  }

  @Test
  void controlRunsEachFrameWhileEnabled() {
    Node node = new Node("node");
    AbstractControl$ff19274a control = controlOn(node, fns("controlUpdate", "controlRender"));
    assertSame(node, control.getSpatial());
    node.updateLogicalState(0.5f);
    node.runControlRender(null, null);
    // Once the control is disabled, the superclass update and render skip the control callbacks,
    // so only the first frame is logged.
    control.setEnabled(false);
    node.updateLogicalState(0.5f);
    node.runControlRender(null, null);
    assertEquals(List.of("controlUpdate Float", "controlRender null null"), calls);
  }

  @Test
  void unmappedControlMethodsThrowAndMappedUpdateOrRenderSkipsTheEnabledCheck() {
    Node node = new Node("node");
    AbstractControl$ff19274a control = controlOn(node, fns());
    // An empty map makes the first frame reach controlUpdate, which throws with its name.
    assertEquals("controlUpdate",
        assertThrows(UnsupportedOperationException.class, () -> node.updateLogicalState(0)).getMessage());
    assertEquals("controlRender",
        assertThrows(UnsupportedOperationException.class, () -> node.runControlRender(null, null)).getMessage());

    control.setEnabled(false);
    // Mapping update and render replaces the superclass methods that test the enabled flag, so
    // they run on a disabled control and the mapped controlUpdate and controlRender are never
    // reached.
    UPDATE_PROXY.invoke(control, fns("update", "render", "controlUpdate", "controlRender"));
    node.updateLogicalState(0.5f);
    node.runControlRender(null, null);
    assertEquals(List.of("update Float", "render null null"), calls);
  }

  @Test
  void updateProxyMergesNewFnsAndTheNextCallUsesThem() {
    // A proxy that never had init-proxy has no map to merge into, so update-proxy fails.
    assertThrows(NullPointerException.class, () -> UPDATE_PROXY.invoke(new AbstractControl$ff19274a(), fns()));
    Node node = new Node("node");
    IPersistentMap first = fns("controlUpdate", "controlRender");
    AbstractControl$ff19274a control = controlOn(node, first);
    IFn turnBack = fn("turnBack", null);
    // Only controlUpdate is replaced; the controlRender fn from first remains, by identity.
    UPDATE_PROXY.invoke(control, PersistentHashMap.create("controlUpdate", turnBack));
    node.updateLogicalState(0.5f);
    node.runControlRender(null, null);
    assertEquals(List.of("turnBack Float", "controlRender null null"), calls);
    IPersistentMap now = (IPersistentMap) PROXY_MAPPINGS.invoke(control);
    assertSame(turnBack, now.valAt("controlUpdate"));
    assertSame(first.valAt("controlRender"), now.valAt("controlRender"));
  }

  @Test
  void cloningTheSpatialClonesTheControl() {
    Node node = new Node("node");
    AbstractControl$ff19274a control = controlOn(node, fns("controlUpdate"));
    // Cloning the node clones its control, and the copy shares the very same mappings map.
    Node copy = (Node) node.clone();
    AbstractControl$ff19274a copied = copy.getControl(AbstractControl$ff19274a.class);
    assertNotSame(control, copied);
    assertSame(copy, copied.getSpatial());
    assertSame(PROXY_MAPPINGS.invoke(control), PROXY_MAPPINGS.invoke(copied));

    AbstractControl$ff19274a made = new AbstractControl$ff19274a();
    INIT_PROXY.invoke(made, fns("cloneFields"));
    // With jmeClone mapped, cloning logs it with no arguments and uses its result made, then calls
    // cloneFields on made with the Cloner and the original control.
    UPDATE_PROXY.invoke(control, PersistentHashMap.create("jmeClone", fn("jmeClone", made)));
    assertSame(made, node.clone().getControl(AbstractControl$ff19274a.class));
    assertEquals(List.of("jmeClone", "cloneFields Cloner AbstractControl$ff19274a"), calls);
  }

  @Test
  void binaryExportAndImportKeepTheControl() throws Exception {
    Node node = new Node("node");
    AbstractControl$ff19274a control = controlOn(node, fns());
    // The control is disabled before saving so the import can be checked for the flag.
    control.setEnabled(false);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BinaryExporter.getInstance().save(node, out);
    Node loaded = (Node) BinaryImporter.getInstance().load(out.toByteArray());
    AbstractControl$ff19274a back = loaded.getControl(AbstractControl$ff19274a.class);
    assertFalse(back.isEnabled());
    assertSame(loaded, back.getSpatial());

    // The earlier save ran with nothing mapped, so only this save logs; write receives the
    // exporter.
    UPDATE_PROXY.invoke(control, fns("write"));
    BinaryExporter.getInstance().save(node, new ByteArrayOutputStream());
    assertEquals(List.of("write BinaryExporter"), calls);
  }

  @Test
  void objectMethodsGoToTheirFnsElseTheSuperclass() throws Exception {
    BaseAppState$ff19274a state = new BaseAppState$ff19274a();
    AbstractControl$ff19274a control = new AbstractControl$ff19274a();
    // Unmapped clone runs the superclass: the state's throws, while the control's returns a new
    // instance of the proxy class.
    assertThrows(CloneNotSupportedException.class, state::clone);
    assertNotSame(control, control.clone());
    assertSame(AbstractControl$ff19274a.class, control.clone().getClass());
    // Unmapped equals falls back to the superclass, so two fresh states are unequal.
    assertNotEquals(state, new BaseAppState$ff19274a());

    IPersistentMap objectFns = PersistentHashMap.create("toString", fn("toString", "named"),
        "equals", fn("equals", true), "hashCode", fn("hashCode", 4294967301L), "clone", fn("clone", "copy"));
    INIT_PROXY.invoke(state, objectFns);
    INIT_PROXY.invoke(control, objectFns);
    for (Object proxy : List.of(state, control)) {
      assertEquals("named", proxy.toString());
      // The equals fn returns true for any argument, null included.
      assertTrue(proxy.equals(null));
      assertEquals(5, proxy.hashCode());
    }
    // Because clone returns Object, the mapped String comes back unchanged.
    assertEquals("copy", state.clone());
    assertEquals("copy", control.clone());
  }
}
