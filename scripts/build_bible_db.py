#!/usr/bin/env python3
"""Build src/main/assets/bible.db (KJV text) from the output of Debian's `bible-kjv`."""
import os, re, sqlite3, subprocess

# Chapters per book, same order and values as the app's own table (66 canon + 13 Apocrypha).
CHAPTERS = [50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31, 12,
            8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21, 28, 16, 16,
            13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22, 15, 14, 15, 15, 15, 19,
            51, 5, 1, 1, 1, 1, 1]

# "short:long" per book_number. The Apocrypha names are chosen to fit the table's chapter counts;
# there is no Apocrypha text to import, so those books get no verses.
NAMES = """Gen:Genesis,Exod:Exodus,Lev:Leviticus,Num:Numbers,Deut:Deuteronomy,Josh:Joshua,
Judg:Judges,Ruth:Ruth,1 Sam:1 Samuel,2 Sam:2 Samuel,1 Kgs:1 Kings,2 Kgs:2 Kings,
1 Chr:1 Chronicles,2 Chr:2 Chronicles,Ezra:Ezra,Neh:Nehemiah,Esth:Esther,Job:Job,Ps:Psalms,
Prov:Proverbs,Eccl:Ecclesiastes,Song:Song of Solomon,Isa:Isaiah,Jer:Jeremiah,Lam:Lamentations,
Ezek:Ezekiel,Dan:Daniel,Hos:Hosea,Joel:Joel,Amos:Amos,Obad:Obadiah,Jonah:Jonah,Mic:Micah,
Nah:Nahum,Hab:Habakkuk,Zeph:Zephaniah,Hag:Haggai,Zech:Zechariah,Mal:Malachi,Matt:Matthew,
Mark:Mark,Luke:Luke,John:John,Acts:Acts,Rom:Romans,1 Cor:1 Corinthians,2 Cor:2 Corinthians,
Gal:Galatians,Eph:Ephesians,Phil:Philippians,Col:Colossians,1 Thess:1 Thessalonians,
2 Thess:2 Thessalonians,1 Tim:1 Timothy,2 Tim:2 Timothy,Titus:Titus,Phlm:Philemon,
Heb:Hebrews,Jas:James,1 Pet:1 Peter,2 Pet:2 Peter,1 John:1 John,2 John:2 John,3 John:3 John,
Jude:Jude,Rev:Revelation,2 Esd:2 Esdras,Tob:Tobit,Jdt:Judith,1 Macc:1 Maccabees,
2 Macc:2 Maccabees,Wis:Wisdom of Solomon,Sir:Ecclesiasticus,Bar:Baruch,Ep Jer:Letter of Jeremiah,
Sg Three:Song of the Three Children,Sus:Susanna,Bel:Bel and the Dragon,Pr Man:Prayer of Manasses"""
BOOKS = [tuple(s.strip().split(":")) for s in NAMES.split(",")]

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "assets", "bible.db")


def fail(msg):
    raise SystemExit("build_bible_db: " + msg)


def parse():
    out = subprocess.run(["bible", "-f", "Gen1:1-Rev22:21"], capture_output=True,
                         text=True, check=True).stdout
    # The tool's abbreviations are irregular ("Ge", "1Sm", "SSol"), so books are numbered by
    # when the abbreviation changes rather than by a mapping table.
    rows, seen, prev = [], [], (0, 0)
    for line in out.split("\n"):
        if not line:
            continue
        m = re.match(r"(\d?[A-Za-z]+)(\d+):(\d+) (.*)\Z", line)
        if not m:
            fail("unparsable line: %r" % line)
        abbrev, ch, vs, text = m.group(1), int(m.group(2)), int(m.group(3)), m.group(4)
        if not seen or seen[-1] != abbrev:
            if abbrev in seen:
                fail("book %s seen twice" % abbrev)
            seen.append(abbrev)
            prev = (0, 0)
        # Verses must run 1,2,3... and chapters 1,2,3..., so a gap or reorder fails loudly.
        if (ch, vs) not in ((prev[0], prev[1] + 1), (prev[0] + 1, 1)):
            fail("out of sequence: %r" % line)
        prev = (ch, vs)
        rows.append((len(seen), ch, vs, text))
    return rows, len(seen)


def main():
    assert len(BOOKS) == len(CHAPTERS) == 79 and len({b[1] for b in BOOKS}) == 79
    rows, nbooks = parse()
    if nbooks != 66 or len(rows) != 31102:
        fail("got %d books, %d verses; want 66, 31102" % (nbooks, len(rows)))
    last = {}
    for b, ch, _, _ in rows:
        last[b] = ch
    for b in range(1, 67):
        if last[b] != CHAPTERS[b - 1]:
            fail("book %d has %d chapters, want %d" % (b, last[b], CHAPTERS[b - 1]))

    tmp = OUT + ".tmp"
    if os.path.exists(tmp):
        os.remove(tmp)
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    db = sqlite3.connect(tmp)
    db.execute("CREATE TABLE books(book_number INTEGER, short_name TEXT, long_name TEXT)")
    db.execute("CREATE TABLE verses(book_number INTEGER, chapter INTEGER, verse INTEGER, text TEXT)")
    db.executemany("INSERT INTO books VALUES (?,?,?)",
                   [(i + 1, s, l) for i, (s, l) in enumerate(BOOKS)])
    db.executemany("INSERT INTO verses VALUES (?,?,?,?)", rows)  # already in canonical order
    # The app's open helper uses version 1; 0 would make it treat the db as new.
    db.execute("PRAGMA user_version = 1")
    db.commit()
    db.execute("VACUUM")
    db.close()
    os.replace(tmp, OUT)
    print("wrote %s: %d books, %d verses" % (OUT, len(BOOKS), len(rows)))


if __name__ == "__main__":
    main()
