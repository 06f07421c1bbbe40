# Stand-in for the streaming service's REST backend, which cannot be had here.
# It answers the requests the TV app makes through core/network/api (base path /api/), with real
# logic over the small data set in stubs/data.json and in-memory state; see the docstring below.
"""Backend stand-in for the Android TV app.

Usage:
    python3 stubs/server.py PORT [--data FILE] [--pairing-ttl SEC] [--session-ttl SEC]
                                 [--country CC] [--max-devices N]

PORT 0 picks a free port. Once listening it prints one line to stdout:
    stub listening on http://127.0.0.1:PORT/api/
and then one line per request ("METHOD /path -> status"), plus a "client-log ..." line for each
client error report. Every option can also come from the environment: STUB_PAIRING_TTL,
STUB_SESSION_TTL, STUB_COUNTRY, STUB_MAX_DEVICES (the option wins).

Envelope: every /api/ answer is {"success", "data", "message"} except media/session/start and
heartbeat, which answer a plain {"error", "message"} body with an HTTP status (see session_*).
Auth: "Authorization: Bearer <token>" names the account (401 without it, except tv-auth/*, login,
geo/check, client-log and _admin/*); "X-Profile-Id" names the profile (a profile of another
account gives 403; without the header the account's first profile is used).

Host's part (the phone/web page that approves a TV code):
    POST /api/tv-auth/approve {"code": "ABC234", "email": "...", "password": "..."}
    (or with the approving account's Bearer token instead of e-mail and password).
Test knobs: POST /api/_admin/geo {"country": "TR", "allowed_countries": [...]}; an
"X-Country: TR" request header overrides the request's country for that request only;
GET /api/_admin/state shows device sessions, pairings and client logs.
Device sessions: at most max_devices active sessions per account (keyed by device_token; a
session with no heartbeat for --session-ttl seconds lapses). A start from a new device at the
limit gets 409 device_limit_exceeded, unless it asks to take over ({"force": true} in the body or
?force=1): then the least recently active session is evicted and that device's next heartbeat
gets 409 device_evicted.
"""

import argparse
import copy
import json
import os
import re
import secrets
import struct
import sys
import threading
import time
import zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SEGMENT_SEC = 10
LANG_NAMES = {"az": "Azərbaycanca", "en": "English", "ru": "Русский", "tr": "Türkçe"}
CODE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"  # no 0/O, 1/I: read off a TV screen

class ApiError(Exception):
    """A refusal: answered as the envelope with success=false, or as `raw` when given."""

    def __init__(self, status, message, raw=None):
        super().__init__(message)
        self.status, self.message, self.raw = status, message, raw

def now_iso():
    return datetime.now(timezone.utc).isoformat(timespec="milliseconds").replace("+00:00", "Z")

FOLD = str.maketrans("ıəşçğöü", "iescgou")

def fold(text):
    # Search and title sort ignore Azerbaijani letters' marks: a TV keyboard user types "baki" for
    # "Bakı". Dotted capital İ would casefold to "i" plus a combining dot, hence the replace.
    return (text or "").replace("İ", "i").casefold().translate(FOLD)


# ── Data set and in-memory state ────────────────────────────────────────────

class Store:
    def __init__(self, data, opts):
        self.lock = threading.RLock()
        s = data["settings"]
        self.page_size = s["page_size"]
        self.pairing_ttl = opts.pairing_ttl if opts.pairing_ttl is not None else s["pairing_ttl_seconds"]
        self.session_ttl = opts.session_ttl if opts.session_ttl is not None else s["session_ttl_seconds"]
        self.allowed = [c.upper() for c in s["allowed_countries"]]
        self.country = (opts.country or s["request_country"]).upper()
        self.completed_percent = s["completed_percent"]
        self.genres = data["genres"]
        self.genre_by_slug = {g["slug"]: g for g in self.genres}
        self.keywords = {k["id"]: k for k in data["keywords"]}
        self.people = {p["id"]: p for p in data["people"]}
        # Movies and series in one list, each marked with its "type".
        self.media = [dict(m, type="movie") for m in data["movies"]] + [dict(m, type="series") for m in data["series"]]
        self.by_slug = {m["slug"]: m for m in self.media}
        self.by_id = {m["id"]: m for m in self.media}
        # episode id -> (series, season_number, episode)
        self.episodes = {ep["id"]: (m, season["season_number"], ep)
                         for m in self.media for season in m.get("seasons", []) for ep in season["episodes"]}
        self.accounts = {a["id"]: copy.deepcopy(a) for a in data["accounts"]}
        if opts.max_devices is not None:
            for a in self.accounts.values():
                a["max_devices"] = opts.max_devices
        self.next_profile_id = 1 + max(p["id"] for a in self.accounts.values() for p in a["profiles"])
        self.tokens = {}      # bearer token -> account id
        self.pairings = {}    # session_id -> {code, created, token, account}
        self.progress = {}    # profile id -> {("movie"|"episode", id): entry}
        self.next_progress_id = 1
        self.watchlist = {}   # profile id -> [media id], newest first
        self.sessions = {}    # account id -> {device_token: session}
        self.ended = {}       # (account id, device_token) -> error code its next heartbeat gets
        self.client_logs = []

    # Popularity grows with the number of profiles that have watched a title, so trending and the
    # "popular" sort follow what the stub was told.
    def popularity(self, m):
        watchers = sum(any(self.title_of(k) is m for k in entries) for entries in self.progress.values())
        return m.get("popularity", 0) + 5 * watchers

    def title_of(self, key):
        kind, ident = key
        return self.by_id.get(ident) if kind == "movie" else (self.episodes.get(ident) or (None,))[0]

    def subscription(self, account):
        sub = account["subscription"]
        exp = sub.get("expires_at")
        expired = exp is not None and datetime.fromisoformat(exp.replace("Z", "+00:00")) < datetime.now(timezone.utc)
        return {"active": bool(sub["active"]) and not expired, "is_trial": bool(sub.get("is_trial")),
                "plan_name": sub.get("plan_name"), "expires_at": exp}

    def issue_token(self, account_id):
        token = secrets.token_urlsafe(24)
        self.tokens[token] = account_id
        return token


# ── DTO builders (field names exactly as the app's DTOs read them) ──────────

def img(req, kind, key):
    return f"{req.origin}/img/{kind}/{key}.png"

def genre_dto(slug):
    g = STORE.genre_by_slug[slug]
    return {"id": g["id"], "name": g["name"], "slug": g["slug"]}

def media_item(req, m):
    return {"id": m["id"], "slug": m["slug"], "type": m["type"], "title": m["title"],
            "poster_url": img(req, "poster", m["slug"]), "backdrop_url": img(req, "backdrop", m["slug"]),
            "release_year": m.get("release_year"), "imdb_rating": m.get("imdb_rating"),
            "duration_minutes": m.get("duration_minutes"),
            "genres": [genre_dto(g) for g in m["genres"]], "dub_languages": m.get("dub_languages", [])}

def hero_item(req, m):
    return {"id": m["id"], "slug": m["slug"], "type": m["type"], "title": m["title"],
            "overview": m.get("overview"), "backdrop_url": img(req, "backdrop", m["slug"]),
            "logo_url": img(req, "logo", m["slug"]), "imdb_rating": m.get("imdb_rating"),
            "release_year": m.get("release_year"), "duration_minutes": m.get("duration_minutes"),
            "genres": [genre_dto(g) for g in m["genres"]], "dub_languages": m.get("dub_languages", [])}

def cast_dto(req, c):
    p = STORE.people[c["person"]]
    return {"id": p["id"], "name": p["name"], "character": c.get("character"),
            "profile_path": img(req, "person", p["id"])}

def crew_dto(req, c):
    p = STORE.people[c["person"]]
    return {"id": p["id"], "name": p["name"], "job": c["job"], "profile_path": img(req, "person", p["id"])}

def in_watchlist(req, m):
    return req.profile is not None and m["id"] in STORE.watchlist.get(req.profile["id"], [])

def similar_to(m, exclude=()):
    """Other titles sharing a genre with m, most shared genres first, then by rating."""
    own = set(m["genres"])
    scored = [(len(own & set(o["genres"])), o.get("imdb_rating") or 0, o) for o in STORE.media
              if o is not m and o["slug"] not in exclude and own & set(o["genres"])]
    return [o for _, _, o in sorted(scored, key=lambda t: (-t[0], -t[1]))]

def movie_detail(req, m):
    versions = [STORE.by_slug[s] for s in m.get("versions", []) if s in STORE.by_slug]
    return {"id": m["id"], "slug": m["slug"], "title": m["title"], "overview": m.get("overview"),
            "backdrop_url": img(req, "backdrop", m["slug"]), "poster_url": img(req, "poster", m["slug"]),
            "logo_url": img(req, "logo", m["slug"]), "certification": m.get("certification"),
            "release_year": m.get("release_year"), "imdb_rating": m.get("imdb_rating"),
            "duration_minutes": m.get("duration_minutes"), "dub_languages": m.get("dub_languages", []),
            "genres": [genre_dto(g) for g in m["genres"]],
            "cast": [cast_dto(req, c) for c in m.get("cast", [])],
            "crew": [crew_dto(req, c) for c in m.get("crew", [])],
            "keywords": [STORE.keywords[k] for k in m.get("keywords", [])],
            "hls_url": None, "trailer_url": None, "in_watchlist": in_watchlist(req, m),
            "similar": [media_item(req, o) for o in similar_to(m, exclude=m.get("versions", [])) if o in visible(req)][:10],
            "collection_name": m.get("collection_name"),
            "versions": [{"slug": v["slug"], "title": v["title"], "poster_url": img(req, "poster", v["slug"]),
                          "year": v.get("release_year"), "type": v["type"]} for v in versions]}

def episode_dto(req, series, season_number, ep):
    return {"id": ep["id"], "season_number": season_number, "episode_number": ep["episode_number"],
            "title": ep["title"], "overview": ep.get("overview"),
            "thumbnail_url": img(req, "still", ep["id"]), "duration_minutes": ep.get("duration_minutes"),
            "hls_url": None}

def series_detail(req, m):
    return {"id": m["id"], "slug": m["slug"], "title": m["title"], "overview": m.get("overview"),
            "backdrop_url": img(req, "backdrop", m["slug"]), "poster_url": img(req, "poster", m["slug"]),
            "release_year": m.get("release_year"), "imdb_rating": m.get("imdb_rating"),
            "dub_languages": m.get("dub_languages", []), "genres": [genre_dto(g) for g in m["genres"]],
            "cast": [cast_dto(req, c) for c in m.get("cast", [])],
            "seasons": [{"season_number": s["season_number"], "title": s.get("title"),
                         "episodes": [episode_dto(req, m, s["season_number"], e) for e in s["episodes"]]}
                        for s in m["seasons"]],
            "trailer_url": None, "in_watchlist": in_watchlist(req, m)}

def progress_dto(e):
    return {"id": e["id"], "movie_id": e["movie_id"], "episode_id": e["episode_id"],
            "current_time": float(e["current_time"]), "duration": float(e["duration"]),
            "percentage": e["percentage"], "completed": e["completed"], "last_watched_at": e["last_watched_at"]}

def profile_dto(p):
    return {"id": p["id"], "name": p["name"], "avatar": p.get("avatar"), "has_pin": bool(p.get("pin")),
            "is_kids": bool(p.get("is_kids"))}


# ── Routing ─────────────────────────────────────────────────────────────────

ROUTES = []

def route(method, pattern, auth="account", plain=False):
    """auth: None (open), "account" (Bearer token) or "profile" (token + X-Profile-Id); plain: refusals
    are {"error", "message"} bodies (SessionResponseDto) instead of the envelope."""
    def deco(fn):
        ROUTES.append((method, re.compile("^/api/" + pattern + "$"), auth, plain, fn))
        return fn
    return deco

def ok(data=None, message=None, status=200):
    return status, {"success": True, "data": data, "message": message}

def need(cond, status, message):
    if not cond:
        raise ApiError(status, message)

def int_arg(value, name):
    try:
        return int(value)
    except (TypeError, ValueError):
        raise ApiError(422, f"Yanlış parametr: {name}")

def find_media(slug, kind):
    m = STORE.by_slug.get(slug)
    need(m is not None and m["type"] == kind, 404, "Film tapılmadı" if kind == "movie" else "Serial tapılmadı")
    return m


# ── tv-auth, login, user, access ────────────────────────────────────────────

@route("POST", "tv-auth/init", auth=None)
def tv_init(req):
    pending = {p["code"] for p in STORE.pairings.values()}
    code = next(c for c in iter(lambda: "".join(secrets.choice(CODE_ALPHABET) for _ in range(6)), None)
                if c not in pending)
    sid = secrets.token_hex(16)
    STORE.pairings[sid] = {"code": code, "created": time.time(), "token": None, "account": None}
    return ok({"session_id": sid, "pairing_code": code, "expires_in": STORE.pairing_ttl})

def pairing_expired(p):
    return p["token"] is None and time.time() > p["created"] + STORE.pairing_ttl

@route("GET", "tv-auth/status", auth=None)
def tv_status(req):
    p = STORE.pairings.get(req.query.get("session_id", ""))
    need(p is not None, 404, "Sessiya tapılmadı")
    if p["token"]:
        return ok({"status": "approved", "token": p["token"]})
    return ok({"status": "expired" if pairing_expired(p) else "pending", "token": None})

def check_password(body):
    email, password = fold(str(body.get("email", ""))).strip(), str(body.get("password", ""))
    acc = next((a for a in STORE.accounts.values() if fold(a["email"]) == email), None)
    need(acc is not None and secrets.compare_digest(acc["password"], password), 401, "Email və ya parol yanlışdır.")
    return acc

@route("POST", "tv-auth/approve", auth=None)
def tv_approve(req):
    code = re.sub(r"[\s-]", "", str(req.body.get("code", ""))).upper()
    p = next((p for p in STORE.pairings.values() if p["code"] == code), None)
    need(p is not None, 404, "Kod tapılmadı")
    need(not pairing_expired(p), 410, "Kodun vaxtı bitib. Televizorda yeni kod alın.")
    need(p["token"] is None, 409, "Bu kod artıq təsdiqlənib")
    acc = req.account or check_password(req.body)
    p["account"], p["token"] = acc["id"], STORE.issue_token(acc["id"])
    return ok(None, "Televizor hesaba qoşuldu")

@route("POST", "login", auth=None)
def login(req):
    return ok(STORE.issue_token(check_password(req.body)["id"]))

@route("GET", "user")
def user(req):
    a = req.account
    return ok({"id": a["id"], "full_name": a.get("full_name"), "name": a.get("name"), "surname": a.get("surname"),
               "username": a.get("username"), "email": a["email"], "avatar": a.get("avatar")})

@route("POST", "user/logout")
def logout(req):
    STORE.tokens.pop(req.token, None)
    return ok(None, "Çıxış edildi")

@route("GET", "media/subscription/status")
def subscription_status(req):
    return ok(STORE.subscription(req.account))

def request_country(req):
    return (req.headers.get("X-Country") or STORE.country).upper()

@route("GET", "geo/check", auth=None)
def geo_check(req):
    country = request_country(req)
    return ok({"allowed": country in STORE.allowed, "country": country})


# ── Catalog ─────────────────────────────────────────────────────────────────

def visible(req):
    # A kids profile is not shown 16+ and 18+ titles in lists, rows and search.
    kids = req.profile is not None and req.profile.get("is_kids")
    return [m for m in STORE.media if not (kids and m.get("certification") in ("16+", "18+"))]

SORTS = {
    "latest": lambda m: (-(m.get("release_year") or 0), -m["id"]),
    "rating": lambda m: (-(m.get("imdb_rating") or 0), fold(m["title"])),
    "title": lambda m: (fold(m["title"]),),
    "year": lambda m: (-(m.get("release_year") or 0), fold(m["title"])),
    "popular": lambda m: (-STORE.popularity(m), fold(m["title"])),
}

def year_range(value):
    match = re.fullmatch(r"(\d{4})(?:-(\d{4}))?", value.strip())
    need(match is not None, 422, "Yanlış il filtri")
    lo = int(match.group(1))
    return lo, int(match.group(2) or lo)

def catalog(req, kind):
    q = req.query
    items = [m for m in visible(req) if m["type"] == kind]
    if q.get("genre"):  # a slug, as the catalog sends it, or a genre id
        items = [m for m in items if q["genre"] in m["genres"] + [str(STORE.genre_by_slug[g]["id"]) for g in m["genres"]]]
    if q.get("year"):
        lo, hi = year_range(q["year"])
        items = [m for m in items if lo <= (m.get("release_year") or 0) <= hi]
    if q.get("imdb"):
        try:
            floor = float(q["imdb"])
        except ValueError:
            raise ApiError(422, "Yanlış IMDb filtri")
        items = [m for m in items if (m.get("imdb_rating") or 0) >= floor]
    sort = q.get("sort") or "latest"
    need(sort in SORTS, 422, f"Naməlum sıralama: {sort}")
    items.sort(key=SORTS[sort])
    page = max(1, int_arg(q.get("page", "1"), "page"))
    start = (page - 1) * STORE.page_size
    return ok([media_item(req, m) for m in items[start:start + STORE.page_size]])

@route("GET", "media/movies", auth="profile")
def movies(req):
    return catalog(req, "movie")

@route("GET", "media/series", auth="profile")
def series(req):
    return catalog(req, "series")

@route("GET", "media/movies/(?P<slug>[^/]+)", auth="profile")
def movie(req, slug):
    return ok(movie_detail(req, find_media(slug, "movie")))

@route("GET", "media/series/(?P<slug>[^/]+)", auth="profile")
def series_one(req, slug):
    return ok(series_detail(req, find_media(slug, "series")))

@route("GET", "media/featured", auth="profile")
def featured(req):
    items = sorted((m for m in visible(req) if m.get("featured")), key=lambda m: -STORE.popularity(m))
    return ok([hero_item(req, m) for m in items])

@route("GET", "media/trending", auth="profile")
def trending(req):
    return ok([media_item(req, m) for m in sorted(visible(req), key=SORTS["popular"])[:10]])

@route("GET", "media/genres")
def genres(req):
    return ok([genre_dto(g["slug"]) for g in STORE.genres])

@route("GET", "media/search", auth="profile")
def search(req):
    q = fold(req.query.get("q", "")).strip()
    kind, genre = req.query.get("type"), req.query.get("genre")
    need(kind in (None, "", "movie", "series"), 422, "Yanlış növ")
    if not q:
        return ok([])
    hits = [m for m in visible(req) if q in fold(m["title"])
            and (not kind or m["type"] == kind) and (not genre or genre in m["genres"])]
    hits.sort(key=lambda m: (not fold(m["title"]).startswith(q), -STORE.popularity(m)))
    return ok([media_item(req, m) for m in hits])

@route("GET", "media/keyword/(?P<kid>\\d+)", auth="profile")
def keyword(req, kid):
    need(int(kid) in STORE.keywords, 404, "Açar söz tapılmadı")
    return ok([media_item(req, m) for m in visible(req) if int(kid) in m.get("keywords", [])])

@route("GET", "media/person/(?P<pid>\\d+)", auth="profile")
def person(req, pid):
    p = STORE.people.get(int(pid))
    need(p is not None, 404, "Şəxs tapılmadı")
    credits, roles = [], []
    for m in visible(req):
        mine = [c.get("character") or "Aktyor" for c in m.get("cast", []) if c["person"] == p["id"]]
        mine += [c["job"] for c in m.get("crew", []) if c["person"] == p["id"]]
        if mine:
            credits.append(m)
            roles += [{"Director": "Rejissor", "Writer": "Ssenarist"}.get(r, "Aktyor") for r in mine]
    credits.sort(key=SORTS["latest"])
    role = max(set(roles), key=roles.count) if roles else None
    return ok({"person": {"id": p["id"], "name": p["name"], "profile_path": img(req, "person", p["id"]),
                          "credits_count": len(credits), "role": role},
               "credits": [media_item(req, m) for m in credits]})


# ── Profile-scoped: progress, continue watching, watchlist, recommendations ─

def my_progress(req):
    return STORE.progress.setdefault(req.profile["id"], {})

@route("GET", "media/progress", auth="profile")
def progress_list(req):
    entries = sorted(my_progress(req).values(), key=lambda e: e["seq"], reverse=True)
    return ok([progress_dto(e) for e in entries])

def opt_id(value, name):
    return None if value is None or value == "" else int_arg(value, name)

@route("POST", "media/progress", auth="profile")
def progress_save(req):
    b = req.body
    movie_id, episode_id = opt_id(b.get("movie_id"), "movie_id"), opt_id(b.get("episode_id"), "episode_id")
    need((movie_id is None) != (episode_id is None), 422, "movie_id və ya episode_id (yalnız biri) lazımdır")
    if movie_id is not None:
        need(movie_id in STORE.by_id and STORE.by_id[movie_id]["type"] == "movie", 404, "Film tapılmadı")
        key = ("movie", movie_id)
    else:
        need(episode_id in STORE.episodes, 404, "Epizod tapılmadı")
        key = ("episode", episode_id)
    try:
        current, duration = float(b.get("current_time")), float(b.get("duration"))
    except (TypeError, ValueError):
        raise ApiError(422, "current_time və duration rəqəm olmalıdır")
    need(duration > 0 and current >= 0, 422, "Müddət müsbət olmalıdır")
    pct = round(min(100.0, current * 100.0 / duration), 1)
    entries = my_progress(req)
    entry = entries.get(key) or {"id": STORE.next_progress_id}
    if key not in entries:
        STORE.next_progress_id += 1
    entry.update(movie_id=movie_id, episode_id=episode_id, current_time=current, duration=duration,
                 percentage=pct, completed=pct >= STORE.completed_percent, last_watched_at=now_iso(),
                 seq=time.monotonic())
    entries[key] = entry
    return ok(None, "Yadda saxlanıldı")

@route("DELETE", "media/progress/(?P<pid>\\d+)", auth="profile")
def progress_delete(req, pid):
    entries = my_progress(req)
    key = next((k for k, e in entries.items() if e["id"] == int(pid)), None)
    need(key is not None, 404, "Proqres tapılmadı")
    del entries[key]
    return ok(None, "Silindi")

def nested(req, m):
    return {"id": m["id"], "slug": m["slug"], "title": m["title"],
            "poster_url": img(req, "poster", m["slug"]), "backdrop_url": img(req, "backdrop", m["slug"])}

@route("GET", "media/continue-watching", auth="profile")
def continue_watching(req):
    rows, seen = [], set()
    for key, e in sorted(my_progress(req).items(), key=lambda kv: kv[1]["seq"], reverse=True):
        title = STORE.title_of(key)
        if e["completed"] or e["current_time"] <= 0 or title is None or title["id"] in seen:
            continue
        seen.add(title["id"])  # a series shows once, at its most recently watched episode
        row = {"id": title["id"], "slug": title["slug"], "type": title["type"], "title": title["title"],
               "poster_url": img(req, "poster", title["slug"]), "backdrop_url": img(req, "backdrop", title["slug"]),
               "percentage": e["percentage"], "completed": False}
        if key[0] == "movie":
            row["movie"] = nested(req, title)
        else:
            _, season_number, ep = STORE.episodes[key[1]]
            row.update(episode_id=ep["id"], season_number=season_number,
                       episode={"id": ep["id"], "title": ep["title"], "series": nested(req, title)})
        rows.append(row)
    return ok(rows)

@route("GET", "media/watchlist", auth="profile")
def watchlist(req):
    ids = STORE.watchlist.get(req.profile["id"], [])
    return ok([media_item(req, STORE.by_id[i]) for i in ids])

@route("POST", "media/watchlist/(?P<mid>\\d+)", auth="profile")
def watchlist_toggle(req, mid):
    mid = int(mid)
    need(mid in STORE.by_id, 404, "Tapılmadı")
    ids = STORE.watchlist.setdefault(req.profile["id"], [])
    if mid in ids:
        ids.remove(mid)
        return ok(None, "Siyahıdan çıxarıldı")
    ids.insert(0, mid)
    return ok(None, "Siyahıya əlavə edildi")

@route("GET", "media/recommendations", auth="profile")
def recommendations(req):
    allowed = {m["slug"] for m in visible(req)}
    watched = []  # titles from newest progress back, each once
    for key, _ in sorted(my_progress(req).items(), key=lambda kv: kv[1]["seq"], reverse=True):
        t = STORE.title_of(key)
        if t is not None and t not in watched:
            watched.append(t)
    seen = {t["slug"] for t in watched}
    because = []
    for seed in watched[:2]:
        items = [m for m in similar_to(seed, exclude=seen) if m["slug"] in allowed][:10]
        because.append({"seed_slug": seed["slug"], "title": f"«{seed['title']}» izlədiyin üçün",
                        "items": [media_item(req, m) for m in items]})
    taste = [g for t in watched for g in t["genres"]]
    pool = [m for m in visible(req) if m["slug"] not in seen]
    pool.sort(key=lambda m: (-sum(taste.count(g) for g in m["genres"]), -(m.get("imdb_rating") or 0)))
    return ok({"for_you": [media_item(req, m) for m in pool[:10]], "because": because,
               "cold_start": not watched})


# ── Streams and client diagnostics ──────────────────────────────────────────

def playable(req):
    country = request_country(req)
    need(country in STORE.allowed, 451, f"Bu məzmun sizin ölkədə ({country}) əlçatan deyil")
    need(STORE.subscription(req.account)["active"], 403, "Aktiv abunəlik yoxdur")

@route("GET", "media/stream/movie/(?P<slug>[^/]+)", auth="profile")
def stream_movie(req, slug):
    find_media(slug, "movie")
    playable(req)
    return ok({"stream_url": f"{req.origin}/hls/{slug}/index.m3u8"})

@route("GET", "media/stream/series/(?P<slug>[^/]+)/(?P<season>\\d+)/(?P<episode>\\d+)", auth="profile")
def stream_episode(req, slug, season, episode):
    m = find_media(slug, "series")
    need(find_episode(m, int(season), int(episode)) is not None, 404, "Epizod tapılmadı")
    playable(req)
    return ok({"stream_url": f"{req.origin}/hls/{slug}/s{int(season)}e{int(episode)}/index.m3u8"})

def find_episode(m, season, episode):
    return next((e for s in m.get("seasons", []) if s["season_number"] == season
                 for e in s["episodes"] if e["episode_number"] == episode), None)

@route("POST", "media/client-log", auth=None)
def client_log(req):
    need(isinstance(req.body, dict) and req.body.get("platform"), 422, "platform lazımdır")
    entry = dict(req.body, received_at=now_iso(), account_id=req.account["id"] if req.account else None)
    STORE.client_logs.append(entry)
    log("client-log " + json.dumps(entry, ensure_ascii=False))
    return ok(None, "Qəbul edildi")


# ── Profiles ────────────────────────────────────────────────────────────────

def own_profile(req, pid):
    p = next((p for p in req.account["profiles"] if p["id"] == int(pid)), None)
    need(p is not None, 404, "Profil tapılmadı")
    return p

def apply_profile_body(p, b):
    if b.get("name") is not None:
        need(str(b["name"]).strip(), 422, "Profil adı boş ola bilməz")
        p["name"] = str(b["name"]).strip()
    if b.get("avatar") is not None:
        p["avatar"] = b["avatar"] or None
    if b.get("pin") is not None:  # "" removes the PIN
        need(re.fullmatch(r"(\d{4})?", str(b["pin"])), 422, "PIN 4 rəqəmdən ibarət olmalıdır")
        p["pin"] = str(b["pin"]) or None
    if b.get("is_kids") is not None:
        p["is_kids"] = bool(b["is_kids"])

@route("GET", "media/profiles")
def profiles(req):
    a = req.account
    return ok({"profiles": [profile_dto(p) for p in a["profiles"]], "max_profiles": a["max_profiles"],
               "can_kids": a["can_kids"]})

@route("POST", "media/profiles")
def profile_create(req):
    a = req.account
    need(len(a["profiles"]) < a["max_profiles"], 409, f"Ən çox {a['max_profiles']} profil yaratmaq olar")
    need(req.body.get("name"), 422, "Profil adı boş ola bilməz")
    p = {"id": STORE.next_profile_id, "name": "", "avatar": None, "pin": None, "is_kids": False}
    apply_profile_body(p, req.body)
    need(not p["is_kids"] or a["can_kids"], 403, "Uşaq profili bu plan üçün mövcud deyil")
    STORE.next_profile_id += 1
    a["profiles"].append(p)
    return ok(profile_dto(p), "Profil yaradıldı", status=201)

@route("PATCH", "media/profiles/(?P<pid>\\d+)")
def profile_update(req, pid):
    p = own_profile(req, pid)
    apply_profile_body(p, req.body)
    return ok(profile_dto(p), "Profil yeniləndi")

@route("DELETE", "media/profiles/(?P<pid>\\d+)")
def profile_delete(req, pid):
    p = own_profile(req, pid)
    need(len(req.account["profiles"]) > 1, 409, "Son profili silmək olmaz")
    req.account["profiles"].remove(p)
    STORE.progress.pop(p["id"], None)
    STORE.watchlist.pop(p["id"], None)
    return ok(None, "Profil silindi")

@route("POST", "media/profiles/(?P<pid>\\d+)/verify-pin")
def profile_verify_pin(req, pid):
    p = own_profile(req, pid)
    if p.get("pin"):
        need(secrets.compare_digest(str(req.body.get("pin", "")), p["pin"]), 403, "PIN yanlışdır")
    return ok(None, "PIN təsdiqləndi")


# ── Device sessions (plain SessionResponseDto bodies, not the envelope) ─────

def session_refusal(status, error, message):
    return ApiError(status, message, raw={"error": error, "message": message})

def live_sessions(account_id):
    """The account's active sessions, after dropping those whose heartbeat lapsed."""
    sessions = STORE.sessions.setdefault(account_id, {})
    for token, s in list(sessions.items()):
        if time.time() - s["last_heartbeat"] > STORE.session_ttl:
            del sessions[token]
            STORE.ended[(account_id, token)] = "session_expired"
    return sessions

def device_token(req):
    token = str(req.body.get("device_token") or "")
    if not token:
        raise session_refusal(400, "bad_request", "device_token lazımdır")
    return token

@route("POST", "media/session/start", plain=True)
def session_start(req):
    a, token = req.account, device_token(req)
    if not STORE.subscription(a)["active"]:
        raise session_refusal(403, "no_subscription", "Aktiv abunəlik yoxdur")
    slug = str(req.body.get("movie_slug") or "")
    if slug not in STORE.by_slug:
        raise session_refusal(404, "media_not_found", "Məzmun tapılmadı")
    sessions = live_sessions(a["id"])
    force = req.body.get("force") is True or req.query.get("force") in ("1", "true")
    message = "Sessiya başladı"
    if token not in sessions and len(sessions) >= a["max_devices"]:
        if not force:
            names = ", ".join(s["device_name"] for s in sessions.values())
            raise session_refusal(409, "device_limit_exceeded",
                                  f"Eyni anda ən çox {a['max_devices']} cihazda izləmək olar. İndi izlənilir: {names}")
        oldest = min(sessions, key=lambda t: sessions[t]["last_heartbeat"])
        message = f"{sessions.pop(oldest)['device_name']} cihazında izləmə dayandırıldı"
        STORE.ended[(a["id"], oldest)] = "device_evicted"
    STORE.ended.pop((a["id"], token), None)
    sessions[token] = {"device_name": str(req.body.get("device_name") or "Cihaz"), "slug": slug,
                       "title": str(req.body.get("title") or ""), "profile_id": req.profile and req.profile["id"],
                       "started_at": now_iso(), "last_heartbeat": time.time()}
    return 200, {"error": None, "message": message}

@route("POST", "media/session/heartbeat", plain=True)
def session_heartbeat(req):
    a, token = req.account, device_token(req)
    s = live_sessions(a["id"]).get(token)
    if s is None:
        reason = STORE.ended.get((a["id"], token), "session_not_found")
        if reason == "device_evicted":
            raise session_refusal(409, reason, "Sessiyan başqa bir cihazda davam etdirildiyi üçün burada izləmə dayandırıldı.")
        raise session_refusal(404, reason, "Sessiya bitib" if reason == "session_expired" else "Sessiya tapılmadı")
    s["last_heartbeat"] = time.time()
    if req.body.get("title"):
        s["title"] = str(req.body["title"])
    return 200, {"error": None, "message": "ok"}

@route("POST", "media/session/end")
def session_end(req):
    a, token = req.account, device_token(req)
    STORE.ended.pop((a["id"], token), None)
    need(live_sessions(a["id"]).pop(token, None) is not None, 404, "Sessiya tapılmadı")
    return ok(None, "Sessiya bitdi")


# ── Test knobs ──────────────────────────────────────────────────────────────

@route("POST", "_admin/geo", auth=None)
def admin_geo(req):
    if req.body.get("country"):
        STORE.country = str(req.body["country"]).upper()
    if isinstance(req.body.get("allowed_countries"), list):
        STORE.allowed = [str(c).upper() for c in req.body["allowed_countries"]]
    return ok({"country": STORE.country, "allowed_countries": STORE.allowed})

@route("GET", "_admin/state", auth=None)
def admin_state(req):
    sessions = {a: {t[:12]: dict(s, device_token=t) for t, s in live_sessions(a).items()} for a in STORE.accounts}
    pairings = [{"code": p["code"], "approved": bool(p["token"]), "expired": pairing_expired(p)}
                for p in STORE.pairings.values()]
    return ok({"sessions": sessions, "pairings": pairings, "client_logs": STORE.client_logs,
               "country": STORE.country, "allowed_countries": STORE.allowed})


# ── HLS and images (outside /api/) ──────────────────────────────────────

# A placeholder segment: sync-aligned MPEG-TS null packets, enough for a player to fetch and parse.
TS_SEGMENT = bytes([0x47, 0x1F, 0xFF, 0x10]).ljust(188, b"\xff") * 7

def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\x00" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))

def media_playlist(duration, uri):
    n = max(1, -(-int(duration) // SEGMENT_SEC))
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", f"#EXT-X-TARGETDURATION:{SEGMENT_SEC}", "#EXT-X-MEDIA-SEQUENCE:0",
             "#EXT-X-PLAYLIST-TYPE:VOD"]
    for i in range(n):
        lines += [f"#EXTINF:{min(SEGMENT_SEC, duration - i * SEGMENT_SEC):.3f},", uri(i)]
    return "\n".join(lines + ["#EXT-X-ENDLIST", ""])

def hls(title, minutes, langs, name):
    """Master playlist with one audio rendition per dub language and WebVTT subtitles."""
    duration = (minutes or 1) * 60
    if name == "index.m3u8":
        lines = ["#EXTM3U", "#EXT-X-VERSION:3"]
        for i, lang in enumerate(langs):
            lines.append(f'#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",LANGUAGE="{lang}",NAME="{LANG_NAMES.get(lang, lang)}",'
                         f'DEFAULT={"YES" if i == 0 else "NO"},AUTOSELECT=YES,URI="audio_{lang}.m3u8"')
        for lang in langs:
            lines.append(f'#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="sub",LANGUAGE="{lang}",NAME="{LANG_NAMES.get(lang, lang)}",'
                         f'DEFAULT=NO,AUTOSELECT=YES,URI="subs_{lang}.m3u8"')
        # CODECS as a real packager writes it: with it a player can prepare from the playlists alone
        # (the placeholder segments carry no tracks for it to find).
        lines += ['#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS="avc1.4d401f,mp4a.40.2",'
                  'AUDIO="aud",SUBTITLES="sub"', "video.m3u8", ""]
        return "application/vnd.apple.mpegurl", "\n".join(lines).encode()
    if name == "video.m3u8":
        return "application/vnd.apple.mpegurl", media_playlist(duration, lambda i: f"v{i}.ts").encode()
    m = re.fullmatch(r"(audio|subs)_(\w+)\.m3u8", name)
    if m and m.group(2) in langs:
        ext = "ts" if m.group(1) == "audio" else "vtt"
        return "application/vnd.apple.mpegurl", media_playlist(duration, lambda i: f"{m.group(1)}_{m.group(2)}_{i}.{ext}").encode()
    if re.fullmatch(r"(v|audio_\w+_)\d+\.ts", name):
        return "video/mp2t", TS_SEGMENT
    m = re.fullmatch(r"subs_(\w+)_(\d+)\.vtt", name)
    if m:
        i = int(m.group(2))
        text = f"WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:0,LOCAL:00:00:00.000\n\n{fmt_ts(i * SEGMENT_SEC + 1)} --> " \
               f"{fmt_ts(i * SEGMENT_SEC + 4)}\n[{m.group(1)}] {title} — {i * SEGMENT_SEC // 60}:{i * SEGMENT_SEC % 60:02d}\n"
        return "text/vtt; charset=utf-8", text.encode()
    return None

def fmt_ts(sec):
    return f"{sec // 3600:02d}:{sec // 60 % 60:02d}:{sec % 60:02d}.000"

def static(path):
    """Answers /hls/... and /img/...; None when the path is neither."""
    m = re.fullmatch(r"/hls/([^/]+)(?:/s(\d+)e(\d+))?/([^/]+)", path)
    if m:
        title = STORE.by_slug.get(m.group(1))
        if title is None or (m.group(2) is None) != (title["type"] == "movie"):
            return None
        if m.group(2) is None:
            minutes, label = title.get("duration_minutes"), title["title"]
        else:
            ep = find_episode(title, int(m.group(2)), int(m.group(3)))
            if ep is None:
                return None
            minutes, label = ep.get("duration_minutes"), f"{title['title']} S{m.group(2)}E{m.group(3)}"
        langs = [lang.lower() for lang in title.get("dub_languages") or ["AZ"]]
        return hls(label, minutes, langs, m.group(4))
    m = re.fullmatch(r"/img/(poster|backdrop|logo|person|still)/([\w-]+)\.png", path)
    if m:
        size = {"poster": (40, 60), "backdrop": (64, 36), "logo": (48, 16), "person": (30, 30), "still": (48, 27)}
        h = zlib.crc32(m.group(2).encode())
        return "image/png", png(*size[m.group(1)], (40 + h % 150, 40 + (h >> 8) % 150, 60 + (h >> 16) % 150))
    return None


# ── HTTP plumbing ───────────────────────────────────────────────────────────

LOG_LOCK = threading.Lock()

def log(line):
    with LOG_LOCK:
        print(line, flush=True)

class Request:
    pass

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "EpinStub/1"

    def log_message(self, fmt, *args):  # replaced by one line per request in respond()
        pass

    def do_GET(self):
        self.dispatch(self.command)

    do_POST = do_PATCH = do_DELETE = do_GET

    def respond(self, status, body, ctype="application/json; charset=utf-8", note=""):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        log(f"{self.command} {self.path} -> {status}{note}")

    def dispatch(self, method):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        url = urlsplit(self.path)
        if not url.path.startswith("/api/"):
            hit = static(url.path) if method == "GET" else None
            if hit is None:
                return self.respond(404, b"not found", "text/plain")
            return self.respond(200, hit[1], hit[0])
        try:
            with STORE.lock:
                status, body, note = self.handle_api(method, url, raw)
        except ApiError as e:
            status, note = e.status, f" ({e.message})"
            body = e.raw if e.raw is not None else {"success": False, "data": None, "message": e.message}
        except Exception as e:  # a bug in the stub: answer 500 and say what it was
            status, note = 500, f" ({type(e).__name__}: {e})"
            body = {"success": False, "data": None, "message": "Server xətası"}
        self.respond(status, body, note=note)

    def handle_api(self, method, url, raw):
        matches = [(m, rx.match(unquote(url.path)), auth, plain, fn) for m, rx, auth, plain, fn in ROUTES]
        matches = [r for r in matches if r[1]]
        if not matches:
            raise ApiError(404, "Tapılmadı")
        found = next((r[1:] for r in matches if r[0] == method), None)
        if found is None:
            raise ApiError(405, "Metod dəstəklənmir")
        hit, auth, plain, fn = found
        try:
            return self.call(hit, auth, fn, url, raw)
        except ApiError as e:
            if plain and e.raw is None:
                e.raw = {"error": {401: "unauthorized"}.get(e.status, "bad_request"), "message": e.message}
            raise

    def call(self, hit, auth, fn, url, raw):
        req = Request()
        req.headers = self.headers
        req.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        req.origin = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])
        try:
            req.body = json.loads(raw) if raw.strip() else {}
        except ValueError:
            raise ApiError(400, "JSON gözlənilirdi")
        if not isinstance(req.body, dict):
            raise ApiError(400, "JSON obyekt gözlənilirdi")
        authz = self.headers.get("Authorization") or ""
        req.token = authz[7:].strip() if authz.lower().startswith("bearer ") else None
        req.account = STORE.accounts.get(STORE.tokens.get(req.token)) if req.token else None
        req.profile = None
        if auth is not None and req.account is None:
            raise ApiError(401, "Giriş tələb olunur" if not req.token else "Token etibarsızdır")
        if req.account is not None:
            pid = self.headers.get("X-Profile-Id")
            if pid:
                req.profile = next((p for p in req.account["profiles"] if str(p["id"]) == pid.strip()), None)
                # Account-level routes (profiles list, user...) ignore a stale id so the picker still opens.
                need(req.profile is not None or auth != "profile", 403, "Profil bu hesaba aid deyil")
            elif auth == "profile":
                need(req.account["profiles"], 409, "Hesabda profil yoxdur")
                req.profile = req.account["profiles"][0]
        status, body = fn(req, **hit.groupdict())
        who = f" [acc {req.account['id']}" + (f" prof {req.profile['id']}]" if req.profile else "]") if req.account else ""
        return status, body, who

def main(argv=None):
    def env_int(name):
        return int(os.environ[name]) if os.environ.get(name) else None
    ap = argparse.ArgumentParser(description="Backend stand-in for the Epin TV app.")
    ap.add_argument("port", type=int, help="TCP port on 127.0.0.1 (0 = a free one)")
    ap.add_argument("--data", default=os.path.join(HERE, "data.json"))
    ap.add_argument("--pairing-ttl", type=int, default=env_int("STUB_PAIRING_TTL"), help="seconds a pairing code lives")
    ap.add_argument("--session-ttl", type=int, default=env_int("STUB_SESSION_TTL"),
                    help="seconds without heartbeat after which a device session lapses")
    ap.add_argument("--country", default=os.environ.get("STUB_COUNTRY"), help="country every request comes from")
    ap.add_argument("--max-devices", type=int, default=env_int("STUB_MAX_DEVICES"), help="device limit of every account")
    opts = ap.parse_args(argv)
    global STORE
    with open(opts.data, encoding="utf-8") as f:
        STORE = Store(json.load(f), opts)
    server = ThreadingHTTPServer(("127.0.0.1", opts.port), Handler)
    server.daemon_threads = True
    log(f"stub listening on http://127.0.0.1:{server.server_address[1]}/api/")
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

STORE = None

if __name__ == "__main__":
    import signal
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    main()
