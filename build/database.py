#!/usr/bin/env python3
"""Builds the bundled SQLite database from its readable source.

usage: database.py SOURCE.sql OUTPUT.db

The source is plain SQL in which enc('text') stands for AES256Cipher.AES_Encode(text, key): AES-256
in CBC mode with a zero IV and PKCS#5 padding, as Base64 without line breaks. The encryption is
done by the openssl command.
"""
import base64
import os
import sqlite3
import subprocess
import sys

KEY = b"DATABASE_KEY_PLACEHOLDER_32CHARS"


def enc(text):
    if text is None or text == "":
        return ""
    out = subprocess.run(
        ["openssl", "enc", "-aes-256-cbc", "-K", KEY.hex(), "-iv", "00" * 16, "-nosalt"],
        input=text.encode("utf-8"), stdout=subprocess.PIPE, check=True).stdout
    return base64.b64encode(out).decode("ascii")


def main(source, output):
    if os.path.exists(output):
        os.remove(output)
    db = sqlite3.connect(output)
    db.create_function("enc", 1, enc)
    with open(source, encoding="utf-8") as f:
        db.executescript(f.read())
    db.commit()
    db.close()


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
