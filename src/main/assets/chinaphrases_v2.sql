CREATE TABLE practice (_id INTEGER PRIMARY KEY, flag INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL);
INSERT INTO practice (_id, flag, name) VALUES (1, 0, 'Greetings'), (2, 0, 'Numbers'), (3, 1, 'Shopping'), (4, 0, 'Directions');
CREATE TABLE Review (_id INTEGER PRIMARY KEY, flag INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL);
INSERT INTO Review (_id, flag, name) VALUES (1, 0, 'Phrases to review'), (2, 1, 'Remembered phrases'), (3, 0, 'Difficult phrases');
CREATE TABLE Chinesesphrases (_id INTEGER PRIMARY KEY, flag INTEGER NOT NULL DEFAULT 0, isremember INTEGER NOT NULL DEFAULT 0, phrase TEXT NOT NULL);
INSERT INTO Chinesesphrases (_id, flag, isremember, phrase) VALUES (1, 1, 0, '你好 (nǐ hǎo) Hello'), (2, 0, 0, '谢谢 (xièxie) Thank you'), (3, 1, 1, '再见 (zàijiàn) Goodbye'), (4, 0, 0, '多少钱? (duōshao qián) How much is it?');
