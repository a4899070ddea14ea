;; Both proxy classes driven by a running jMonkeyEngine application: an app state and a control on a spinning box.
;; Each callback prints what it received, once; after some frames the control is remapped, then the application stops.
(import '[com.jme3.app SimpleApplication]
        '[com.jme3.material Material]
        '[com.jme3.math ColorRGBA]
        '[com.jme3.scene Geometry]
        '[com.jme3.scene.shape Box]
        '[com.jme3.system AppSettings]
        '[jme_clj.core.proxy$com.jme3.app.state BaseAppState$ff19274a]
        '[jme_clj.core.proxy$com.jme3.scene.control AbstractControl$ff19274a])

(def reported (atom #{}))

(defn report [callback & received]
  (when-not (@reported callback)
    (swap! reported conj callback)
    (apply println callback received)))

(def state
  (init-proxy (BaseAppState$ff19274a.)
              {"initialize" (fn [this app] (report "initialize" (.getSimpleName (class app))))
               "onEnable"   (fn [this] (report "onEnable"))
               "update"     (fn [this tpf] (report "update" "tpf" tpf "as" (.getName (class tpf))))
               "render"     (fn [this render-manager] (report "render" (.getSimpleName (class render-manager))))
               "postRender" (fn [this] (report "postRender"))
               "onDisable"  (fn [this] (report "onDisable"))
               "cleanup"    (fn [this app] (report "cleanup" (.getSimpleName (class app))))}))

(def spin
  (init-proxy (AbstractControl$ff19274a.)
              {"controlUpdate" (fn [this tpf]
                                 (report "controlUpdate" "turning left, tpf" tpf)
                                 (.rotate (.getSpatial this) 0 tpf 0))
               "controlRender" (fn [this render-manager view-port]
                                 (report "controlRender" "viewport" (.getName view-port)))}))

(def frames (atom 0))

(def app
  (proxy [SimpleApplication] []
    (simpleInitApp []
      (let [box (Geometry. "box" (Box. 1 1 1))
            material (Material. (.getAssetManager this) "Common/MatDefs/Misc/Unshaded.j3md")]
        (.setColor material "Color" ColorRGBA/Orange)
        (.setMaterial box material)
        (.addControl box spin)
        (.attachChild (.getRootNode this) box)
        (.attach (.getStateManager this) state)))
    (simpleUpdate [tpf]
      (condp = (swap! frames inc)
        60 (do (println "remapping controlUpdate")
               (update-proxy spin {"controlUpdate" (fn [this tpf]
                                                     (report "remapped controlUpdate" "turning right, tpf" tpf)
                                                     (.rotate (.getSpatial this) 0 (- tpf) 0))}))
        120 (.stop this)
        nil))))

(doto app
  (.setShowSettings false)
  (.setSettings (doto (AppSettings. true)
                  (.setResolution 320 240)
                  (.setAudioRenderer nil)))
  (.start))
