#!/usr/bin/env python3
# Stand-in for the app's backend (not available): answers every request, whatever its path or method,
# with the JSON document from the file given at start. Loopback only. Usage: backend_server.py FILE [PORT]
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

body = open(sys.argv[1], 'rb').read()


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = do_PUT = do_DELETE = answer


HTTPServer(('localhost', int(sys.argv[2]) if len(sys.argv) > 2 else 8080), Handler).serve_forever()
