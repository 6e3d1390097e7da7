"""Stand-in for the school's web server: python3 stubs/server.py PORT NOTIFICATIONS NOTES
GET json/notifications.php answers the JSON array in the file NOTIFICATIONS;
POST json/users_feedback.php appends each note, a JSON line, to the file NOTES."""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

port, notifications, notes = int(sys.argv[1]), sys.argv[2], sys.argv[3]


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if not self.path.endswith("/json/notifications.php"):
            return self.send_error(404)
        with open(notifications, encoding="utf-8") as f:
            self.answer(json.load(f))

    def do_POST(self):
        if not self.path.endswith("/json/users_feedback.php"):
            return self.send_error(404)
        note = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        if not str(note.get("user_name", "")).strip() or not str(note.get("message", "")).strip():
            return self.answer({"result": "ERR", "message": "الاسم والنص مطلوبان"})
        with open(notes, "a", encoding="utf-8") as f:
            f.write(json.dumps(note, ensure_ascii=False) + "\n")
        self.answer({"result": "OK"})


HTTPServer(("127.0.0.1", port), Handler).serve_forever()
