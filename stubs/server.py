#!/usr/bin/env python3
"""Stand-in for the app's server (not the real one): Python 3 standard library only.

GET /app/nekeewle/danegeh_bine2.php answers the name of the current database zip, named after a hash
of the data file, so a changed data file is a new version. GET /app/nekeewle/danegeh_bine.php answers
that zip, whose one entry is the SQLite database built from the data file with Latin filled in.
Request lines in proxy form (an absolute URL) are answered by their path too.

Usage: python3 stubs/server.py PORT [DATA.sql]   (default data: songs.sql beside this file)
"""
import hashlib
import http.server
import io
import os
import sqlite3
import sys
import tempfile
import zipfile
from urllib.parse import urlsplit

DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "songs.sql")
FOLD = str.maketrans("ğıöûîçş", "giouics")


def latin(text):
    return text.lower().translate(FOLD)


def read_data():
    with open(DATA, encoding="utf-8") as f:
        return f.read()


def zip_name(sql):
    return "helbest_%s.zip" % hashlib.sha256(sql.encode("utf-8")).hexdigest()[:8]


def database_zip(sql):
    with tempfile.TemporaryDirectory() as folder:
        path = os.path.join(folder, "db")
        db = sqlite3.connect(path)
        db.executescript(sql)
        db.create_function("latin", 1, latin)
        db.execute("update gotin_table set Latin = latin(Sernav || ' ' || Gotin)")
        db.commit()
        db.close()
        body = io.BytesIO()
        with zipfile.ZipFile(body, "w", zipfile.ZIP_DEFLATED) as archive:
            archive.write(path, "pref.nofile")
    return body.getvalue()


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = urlsplit(self.path).path
        if path == "/app/nekeewle/danegeh_bine2.php":
            body, kind = zip_name(read_data()).encode(), "text/plain"
        elif path == "/app/nekeewle/danegeh_bine.php":
            body, kind = database_zip(read_data()), "application/zip"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = http.server.ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stub server on port", server.server_port, flush=True)
    server.serve_forever()
