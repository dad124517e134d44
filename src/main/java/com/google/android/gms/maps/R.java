package com.google.android.gms.maps;

public final class R {

    public static final class attr {
        public static int ambientEnabled = 2130968637;
        public static int backgroundColor = 2130968661;
        public static int cameraBearing = 2130968757;
        public static int cameraMaxZoomPreference = 2130968758;
        public static int cameraMinZoomPreference = 2130968759;
        public static int cameraTargetLat = 2130968760;
        public static int cameraTargetLng = 2130968761;
        public static int cameraTilt = 2130968762;
        public static int cameraZoom = 2130968763;
        public static int latLngBoundsNorthEastLatitude = 2130969763;
        public static int latLngBoundsNorthEastLongitude = 2130969764;
        public static int latLngBoundsSouthWestLatitude = 2130969765;
        public static int latLngBoundsSouthWestLongitude = 2130969766;
        public static int liteMode = 2130969886;
        public static int mapColorScheme = 2130969915;
        public static int mapId = 2130969916;
        public static int mapType = 2130969917;
        public static int uiCompass = 2130970551;
        public static int uiMapToolbar = 2130970552;
        public static int uiRotateGestures = 2130970553;
        public static int uiScrollGestures = 2130970554;
        public static int uiScrollGesturesDuringRotateOrZoom = 2130970555;
        public static int uiTiltGestures = 2130970556;
        public static int uiZoomControls = 2130970557;
        public static int uiZoomGestures = 2130970558;
        public static int useViewLifecycle = 2130970568;
        public static int zOrderOnTop = 2130970605;

        private attr() {
        }
    }

    public static final class id {
        public static int dark = 2131362314;
        public static int follow_system = 2131362507;
        public static int hybrid = 2131362572;
        public static int light = 2131362714;
        public static int none = 2131362876;
        public static int normal = 2131362877;
        public static int satellite = 2131363136;
        public static int terrain = 2131363295;

        private id() {
        }
    }

    public static final class styleable {
        public static int[] MapAttrs = {2130968637, 2130968661, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130969763, 2130969764, 2130969765, 2130969766, 2130969886, 2130969915, 2130969916, 2130969917, 2130970551, 2130970552, 2130970553, 2130970554, 2130970555, 2130970556, 2130970557, 2130970558, 2130970568, 2130970605};
        public static int MapAttrs_ambientEnabled = 0;
        public static int MapAttrs_backgroundColor = 1;
        public static int MapAttrs_cameraBearing = 2;
        public static int MapAttrs_cameraMaxZoomPreference = 3;
        public static int MapAttrs_cameraMinZoomPreference = 4;
        public static int MapAttrs_cameraTargetLat = 5;
        public static int MapAttrs_cameraTargetLng = 6;
        public static int MapAttrs_cameraTilt = 7;
        public static int MapAttrs_cameraZoom = 8;
        public static int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static int MapAttrs_liteMode = 13;
        public static int MapAttrs_mapColorScheme = 14;
        public static int MapAttrs_mapId = 15;
        public static int MapAttrs_mapType = 16;
        public static int MapAttrs_uiCompass = 17;
        public static int MapAttrs_uiMapToolbar = 18;
        public static int MapAttrs_uiRotateGestures = 19;
        public static int MapAttrs_uiScrollGestures = 20;
        public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 21;
        public static int MapAttrs_uiTiltGestures = 22;
        public static int MapAttrs_uiZoomControls = 23;
        public static int MapAttrs_uiZoomGestures = 24;
        public static int MapAttrs_useViewLifecycle = 25;
        public static int MapAttrs_zOrderOnTop = 26;

        private styleable() {
        }
    }

    private R() {
    }
}
