#!/usr/bin/env python3
"""Stand-in for the app's back end, which can't be had here: a small working replacement.

It serves the seven POST calls of the app's APIService under /ppbms/api/ and each official's route
as GeoJSON under /ppbms/routes/<vmm_id>.geojson, from the registered officials in officials.json.
OTPs are printed on this console, where the real server would text them. Standard library only.

    python3 stubs/backend/server.py PORT [DATA_FILE]

The app's base URL is then http://127.0.0.1:PORT/ppbms/.
"""
import json
import math
import os
import random
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PREFIX = "/ppbms/"


class Backend:
    def __init__(self, data, base_url):
        self.min_version = data["min_version"]
        self.deviation_metres = data["deviation_metres"]
        self.officials = data["officials"]
        self.base_url = base_url
        self.otps = {}          # mobile number -> last OTP issued
        self.open_trips = set()  # vmm ids with a trip running
        self.fixes = []         # every fix saved
        self.lock = threading.Lock()

    def by_number(self, number):
        return next((o for o in self.officials if o["mobile_number"] == number), None)

    def by_vmm(self, vmm_id):
        return next((o for o in self.officials if o["vmm_id"] == vmm_id), None)

    def route_url(self, official):
        return "%sroutes/%d.geojson" % (self.base_url, official["vmm_id"])

    # --- the API calls: each takes the request body and gives the reply body ---

    def chk_track_login(self, body):
        official = self.by_number(body.get("mobile_number"))
        if official is None:
            return {"status": 0, "message": "This mobile number is not registered!!"}
        otp = "%06d" % random.SystemRandom().randrange(1000000)
        self.otps[official["mobile_number"]] = otp
        print("OTP for %s: %s" % (official["mobile_number"], otp), flush=True)
        return {"status": 1, "message": "OTP sent"}

    def chk_track_otp(self, body):
        number = body.get("mobile_number")
        otp = body.get("otp")
        if not otp or self.otps.get(number) != otp:
            return {"status": 0, "message": "Invalid OTP!!"}
        del self.otps[number]
        official = self.by_number(number)
        return {"status": 1, "message": "OTP verified",
                "post": {"vmmId": official["vmm_id"], "route_wms": self.route_url(official)}}

    def chk_track_logout(self, body):
        official = self.by_vmm(body.get("vmm_id"))
        if official is None or official["mobile_number"] != body.get("mobile_number"):
            return {"status": 0, "message": "Unknown user!!"}
        return {"status": 1, "message": "Logged out"}

    def start_track(self, body):
        if version_tuple(body.get("version")) < version_tuple(self.min_version):
            return {"status": 2, "message": "Please update the app to version %s or later!!" % self.min_version}
        official = self.by_vmm(body.get("vmm_id"))
        if official is None:
            return {"status": 0, "message": "Unknown vehicle!!"}
        self.open_trips.add(official["vmm_id"])
        return {"status": 1, "message": "Trip started"}

    def end_track(self, body):
        vmm_id = body.get("vmm_id")
        if vmm_id not in self.open_trips:
            return {"status": 0, "message": "No trip is running!!"}
        self.open_trips.discard(vmm_id)
        return {"status": 1, "message": "Trip ended"}

    def tracking_save(self, body):
        self.fixes.append(body)
        official = self.by_vmm(body.get("vmm_id"))
        alert = None
        if official is not None and body.get("latitude") is not None and body.get("longitude") is not None:
            distance = distance_to_route(body["latitude"], body["longitude"], official["route"])
            if distance > self.deviation_metres:
                alert = {"alertType": "OFF_ROUTE", "latitude": body["latitude"], "longitude": body["longitude"],
                         "altitude": body.get("altitude"), "accuracy": body.get("accuracy")}
        return {"status": 1, "message": "Saved", "data": {"alert_details": alert}}

    def tracking_bulk_save(self, body):
        self.fixes.extend(body)
        return {"status": 1, "message": "%d fixes saved" % len(body)}

    def route(self, vmm_id):
        official = self.by_vmm(vmm_id)
        if official is None:
            return None
        return {"type": "FeatureCollection", "features": [{
            "type": "Feature",
            "properties": {"route_name": official["route_name"]},
            "geometry": {"type": "LineString", "coordinates": official["route"]}}]}


CALLS = {
    "api/chkTrackLogin.php": Backend.chk_track_login,
    "api/chkTrackOtp.php": Backend.chk_track_otp,
    "api/chkTrackLogout.php": Backend.chk_track_logout,
    "api/startTrack.php": Backend.start_track,
    "api/endTrack.php": Backend.end_track,
    "api/trackingSave.php": Backend.tracking_save,
    "api/trackingBulkSave.php": Backend.tracking_bulk_save,
}


def version_tuple(version):
    try:
        return tuple(int(part) for part in str(version).split("."))
    except ValueError:
        return ()


def distance_to_route(lat, lon, route):
    """Metres from the point to the nearest segment of the route ([lon, lat] points)."""
    scale = 111320.0  # metres per degree of latitude; longitude shrinks by cos(lat)
    kx = scale * math.cos(math.radians(lat))
    px, py = lon * kx, lat * scale
    best = float("inf")
    points = [(p[0] * kx, p[1] * scale) for p in route]
    for (ax, ay), (bx, by) in zip(points, points[1:] or points):
        dx, dy = bx - ax, by - ay
        length = dx * dx + dy * dy
        t = 0.0 if length == 0 else max(0.0, min(1.0, ((px - ax) * dx + (py - ay) * dy) / length))
        best = min(best, math.hypot(px - (ax + t * dx), py - (ay + t * dy)))
    return best


class Handler(BaseHTTPRequestHandler):
    backend = None

    def send_json(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        call = CALLS.get(self.path[len(PREFIX):]) if self.path.startswith(PREFIX) else None
        if call is None:
            return self.send_json(404, {"status": 0, "message": "Not found"})
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"null")
        except ValueError:
            return self.send_json(400, {"status": 0, "message": "Bad JSON"})
        with self.backend.lock:
            reply = call(self.backend, body if body is not None else {})
        print("%s -> %s" % (self.path, json.dumps(reply)), flush=True)
        self.send_json(200, reply)

    def do_GET(self):
        name = self.path[len(PREFIX + "routes/"):] if self.path.startswith(PREFIX + "routes/") else ""
        route = None
        if name.endswith(".geojson") and name[:-len(".geojson")].isdigit():
            route = self.backend.route(int(name[:-len(".geojson")]))
        if route is None:
            return self.send_json(404, {"status": 0, "message": "Not found"})
        self.send_json(200, route)


def main():
    port = int(sys.argv[1])
    data_file = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "officials.json")
    with open(data_file) as f:
        data = json.load(f)
    Handler.backend = Backend(data, "http://127.0.0.1:%d%s" % (port, PREFIX))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Back-end stand-in on http://127.0.0.1:%d%s" % (port, PREFIX), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
