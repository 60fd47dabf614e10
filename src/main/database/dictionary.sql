-- The readable source of the bundled database (assets/dictionary.db), built by build/database.py.
-- enc('...') stores a value through AES256Cipher with the database key, as the app reads it;
-- the word columns of word, collocations and thesaurus are plain because SQL searches them.
-- The data is small and made up.

CREATE TABLE word (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    word TEXT NOT NULL,
    code TEXT NOT NULL,
    type TEXT NOT NULL DEFAULT '',
    audio_uk TEXT NOT NULL DEFAULT '',
    audio_us TEXT NOT NULL DEFAULT '',
    spelling_uk TEXT NOT NULL DEFAULT '',
    spelling_us TEXT NOT NULL DEFAULT '',
    define TEXT NOT NULL DEFAULT '',
    img TEXT NOT NULL DEFAULT '',
    status INTEGER NOT NULL DEFAULT 0,
    context TEXT NOT NULL DEFAULT ''
);
CREATE TABLE collocations (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    word TEXT NOT NULL,
    code TEXT NOT NULL,
    type TEXT NOT NULL DEFAULT '',
    bre TEXT NOT NULL DEFAULT '',
    ame TEXT NOT NULL DEFAULT '',
    status INTEGER NOT NULL DEFAULT 0,
    context TEXT NOT NULL DEFAULT ''
);
CREATE TABLE thesaurus (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    word TEXT NOT NULL,
    code TEXT NOT NULL,
    spelling TEXT NOT NULL DEFAULT '',
    ame TEXT NOT NULL DEFAULT '',
    type TEXT NOT NULL DEFAULT '',
    imgs TEXT NOT NULL DEFAULT '',
    context TEXT NOT NULL DEFAULT ''
);
CREATE TABLE favourite_word (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE recent_word (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER NOT NULL);
CREATE TABLE favourite_collocations (id INTEGER PRIMARY KEY AUTOINCREMENT, collocations_id INTEGER NOT NULL);
CREATE TABLE recent_collocations (id INTEGER PRIMARY KEY AUTOINCREMENT, collocations_id INTEGER NOT NULL);
CREATE TABLE favourite_thesaurus (id INTEGER PRIMARY KEY AUTOINCREMENT, thesaurus_id INTEGER NOT NULL);
CREATE TABLE recent_thesaurus (id INTEGER PRIMARY KEY AUTOINCREMENT, thesaurus_id INTEGER NOT NULL);
CREATE TABLE note (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    word_id INTEGER NOT NULL,
    content TEXT NOT NULL DEFAULT ''
);
-- status 0: a draft recording, 1: saved under a name
CREATE TABLE record (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL DEFAULT '',
    path TEXT NOT NULL DEFAULT '',
    created TEXT NOT NULL DEFAULT '',
    status INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE vocabulary_group (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL DEFAULT '',
    icon TEXT NOT NULL DEFAULT 'voca_29'
);
-- type is 'word', 'collocation' or 'thesaurus'; the id columns of the other kinds stay 0
CREATE TABLE vocabulary_word (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_id INTEGER NOT NULL DEFAULT 0,
    word_id INTEGER NOT NULL DEFAULT 0,
    thesaurus_id INTEGER NOT NULL DEFAULT 0,
    collocation_id INTEGER NOT NULL DEFAULT 0,
    culture_id INTEGER NOT NULL DEFAULT 0,
    type TEXT NOT NULL DEFAULT 'word'
);
-- one row each, made on first use
CREATE TABLE ads (
    id INTEGER PRIMARY KEY,
    open_app INTEGER NOT NULL DEFAULT 0,
    open_video INTEGER NOT NULL DEFAULT 0,
    open_banner_footer INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE hits (
    id INTEGER PRIMARY KEY,
    video INTEGER NOT NULL DEFAULT 0,
    post INTEGER NOT NULL DEFAULT 0
);

INSERT INTO word (id, word, code, type, audio_uk, audio_us, spelling_uk, spelling_us, define, img, context) VALUES
(1, 'apple', enc('apple'), enc('noun'), enc('apple_uk.mp3'), enc('apple_us.mp3'), enc('ˈæp.əl'), enc('ˈæp.əl'), enc('りんご'), enc('apple.jpg'),
 enc('<div class="h3 di-title cdo-section-title-hw">apple</div><span class="pos">noun</span> <a href="/help/codes.html">[C]</a>
<span class="sound uk" data-src-mp3="apple_uk.mp3">UK</span> <span class="sound us" data-src-mp3="apple_us.mp3">US</span>
<p class="def">a round <a href="/dictionary/english-japanese/fruit">fruit</a> with red or green skin and white flesh</p><p class="trans">りんご</p>
<p class="eg">She ate an apple after lunch.</p>')),
(2, 'apply', enc('apply'), enc('verb'), enc('apply_uk.mp3'), enc('apply_us.mp3'), enc('əˈplaɪ'), enc('əˈplaɪ'), enc('申し込む'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">apply</div><span class="pos">verb</span> <a href="/help/codes.html">[I]</a>
<span class="sound uk" data-src-mp3="apply_uk.mp3">UK</span> <span class="sound us" data-src-mp3="apply_us.mp3">US</span>
<p class="def">to ask officially for something, often in writing</p><p class="trans">申し込む</p>
<p class="eg">He applied for a job at the <a href="/dictionary/english-japanese/book">book</a> shop.</p>')),
(3, 'fruit', enc('fruit'), enc('noun'), enc('fruit_uk.mp3'), enc('fruit_us.mp3'), enc('fruːt'), enc('fruːt'), enc('果物'), enc('fruit.jpg'),
 enc('<div class="h3 di-title cdo-section-title-hw">fruit</div><span class="pos">noun</span> <a href="/help/codes.html">[C or U]</a>
<span class="sound uk" data-src-mp3="fruit_uk.mp3">UK</span> <span class="sound us" data-src-mp3="fruit_us.mp3">US</span>
<p class="def">the soft part of a plant that you can eat, such as an <a href="/dictionary/english-japanese/apple">apple</a></p><p class="trans">果物</p>')),
(4, 'run', enc('run'), enc('verb'), enc('run_uk.mp3'), enc('run_us.mp3'), enc('rʌn'), enc('rʌn'), enc('走る'), enc('run.jpg'),
 enc('<div class="h3 di-title cdo-section-title-hw">run</div><span class="pos">verb</span> <a href="/help/codes.html">[I]</a>
<span class="sound uk" data-src-mp3="run_uk.mp3">UK</span> <span class="sound us" data-src-mp3="run_us.mp3">US</span>
<p class="def">to move your legs faster than when you <a href="/dictionary/english-japanese/walk">walk</a></p><p class="trans">走る</p>')),
(5, 'walk', enc('walk'), enc('verb'), enc('walk_uk.mp3'), enc('walk_us.mp3'), enc('wɔːk'), enc('wɑːk'), enc('歩く'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">walk</div><span class="pos">verb</span> <a href="/help/codes.html">[I]</a>
<span class="sound uk" data-src-mp3="walk_uk.mp3">UK</span> <span class="sound us" data-src-mp3="walk_us.mp3">US</span>
<p class="def">to move along by putting one foot in front of the other, more slowly than you <a href="/dictionary/english-japanese/run">run</a></p><p class="trans">歩く</p>')),
(6, 'happy', enc('happy'), enc('adjective'), enc('happy_uk.mp3'), enc('happy_us.mp3'), enc('ˈhæp.i'), enc('ˈhæp.i'), enc('幸せな'), enc('happy.jpg'),
 enc('<div class="h3 di-title cdo-section-title-hw">happy</div><span class="pos">adjective</span>
<span class="sound uk" data-src-mp3="happy_uk.mp3">UK</span> <span class="sound us" data-src-mp3="happy_us.mp3">US</span>
<p class="def">feeling pleased; also <a href="/dictionary/english-japanese/glad">glad</a></p><p class="trans">幸せな</p>')),
(7, 'glad', enc('glad'), enc('adjective'), enc('glad_uk.mp3'), enc('glad_us.mp3'), enc('ɡlæd'), enc('ɡlæd'), enc('うれしい'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">glad</div><span class="pos">adjective</span>
<span class="sound uk" data-src-mp3="glad_uk.mp3">UK</span> <span class="sound us" data-src-mp3="glad_us.mp3">US</span>
<p class="def"><a href="/dictionary/english-japanese/happy">happy</a> about something</p><p class="trans">うれしい</p>')),
(8, 'big', enc('big'), enc('adjective'), enc('big_uk.mp3'), enc('big_us.mp3'), enc('bɪɡ'), enc('bɪɡ'), enc('大きい'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">big</div><span class="pos">adjective</span>
<span class="sound uk" data-src-mp3="big_uk.mp3">UK</span> <span class="sound us" data-src-mp3="big_us.mp3">US</span>
<p class="def">large in size or amount</p><p class="trans">大きい</p>')),
(9, 'under', enc('under'), enc('preposition'), enc('under_uk.mp3'), enc('under_us.mp3'), enc('ˈʌn.dər'), enc('ˈʌn.dɚ'), enc('～の下に'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">under</div><span class="pos">preposition</span>
<span class="sound uk" data-src-mp3="under_uk.mp3">UK</span> <span class="sound us" data-src-mp3="under_us.mp3">US</span>
<p class="def">in or to a position below something; the opposite of <a href="/dictionary/english-japanese/above">above</a></p><p class="trans">～の下に</p>')),
(10, 'above', enc('above'), enc('preposition'), enc('above_uk.mp3'), enc('above_us.mp3'), enc('əˈbʌv'), enc('əˈbʌv'), enc('～の上に'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">above</div><span class="pos">preposition</span>
<span class="sound uk" data-src-mp3="above_uk.mp3">UK</span> <span class="sound us" data-src-mp3="above_us.mp3">US</span>
<p class="def">in or to a higher position than something else; the opposite of <a href="/dictionary/english-japanese/under">under</a></p><p class="trans">～の上に</p>')),
(11, 'about', enc('about'), enc('preposition'), enc('about_uk.mp3'), enc('about_us.mp3'), enc('əˈbaʊt'), enc('əˈbaʊt'), enc('～について'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">about</div><span class="pos">preposition</span>
<span class="sound uk" data-src-mp3="about_uk.mp3">UK</span> <span class="sound us" data-src-mp3="about_us.mp3">US</span>
<p class="def">on the subject of, or connected with</p><p class="trans">～について</p>')),
(12, 'break the ice', enc('break-the-ice'), enc('idiom'), enc('break-the-ice_uk.mp3'), enc('break-the-ice_us.mp3'), enc('breɪk ðə aɪs'), enc('breɪk ðə aɪs'), enc('緊張をほぐす'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">break the ice</div><span class="pos">idiom</span>
<span class="sound uk" data-src-mp3="break-the-ice_uk.mp3">UK</span> <span class="sound us" data-src-mp3="break-the-ice_us.mp3">US</span>
<p class="def">to make people who have not met before feel more relaxed with each other, see <a href="/dictionary/english-japanese/ice">ice</a></p><p class="trans">緊張をほぐす</p>')),
(13, 'piece of cake', enc('piece-of-cake'), enc('idiom'), enc('piece-of-cake_uk.mp3'), enc('piece-of-cake_us.mp3'), enc('piːs əv keɪk'), enc('piːs əv keɪk'), enc('とても簡単なこと'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">piece of cake</div><span class="pos">idiom</span>
<span class="sound uk" data-src-mp3="piece-of-cake_uk.mp3">UK</span> <span class="sound us" data-src-mp3="piece-of-cake_us.mp3">US</span>
<p class="def">something that is very easy to do</p><p class="trans">とても簡単なこと</p>')),
(14, 'ice', enc('ice'), enc('noun'), enc(''), enc(''), enc(''), enc(''), enc('氷'), enc(''),
 enc('<div class="h3 di-title cdo-section-title-hw">ice</div><span class="pos">noun</span> <a href="/help/codes.html">[U]</a>
<p class="def">water that has frozen and become solid</p><p class="trans">氷</p>')),
-- these entries are not stored: the app fetches them from the server and keeps them
(15, 'book', enc('book'), enc('noun'), enc('book_uk.mp3'), enc('book_us.mp3'), enc('bʊk'), enc('bʊk'), enc('本'), enc('book.jpg'), ''),
(16, 'read', enc('read'), enc('verb'), enc('read_uk.mp3'), enc('read_us.mp3'), enc('riːd'), enc('riːd'), enc('読む'), enc(''), '');

INSERT INTO collocations (id, word, code, type, bre, ame, context) VALUES
(1, 'make a decision', enc('make-a-decision'), enc('verb + noun'), enc('make-a-decision.mp3'), enc('make-a-decision.mp3'),
 enc('<h1 class="hw">make a decision</h1><span class="sound bre" data-src-mp3="bre/make-a-decision.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/make-a-decision.mp3">AmE</span>
<p class="def">to decide something after thinking about it</p><p class="trans">決定を下す</p>
<img class="pic" src="http://audio-host.example/resources/longman/english/collocations/images/decision.jpg" alt="decision">
<a href="https://dictionary.example/info/longman">Longman</a>')),
(2, 'take a break', enc('take-a-break'), enc('verb + noun'), enc('take-a-break.mp3'), enc('take-a-break.mp3'),
 enc('<h1 class="hw">take a break</h1><span class="sound bre" data-src-mp3="bre/take-a-break.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/take-a-break.mp3">AmE</span>
<p class="def">to stop working for a short time</p><p class="trans">休憩する</p>')),
(3, 'heavy rain', enc('heavy-rain'), enc('adjective + noun'), enc('heavy-rain.mp3'), enc('heavy-rain.mp3'),
 enc('<h1 class="hw">heavy rain</h1><span class="sound bre" data-src-mp3="bre/heavy-rain.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/heavy-rain.mp3">AmE</span>
<p class="def">a lot of rain</p><p class="trans">大雨</p>')),
(4, 'strong coffee', enc('strong-coffee'), enc('adjective + noun'), enc('strong-coffee.mp3'), enc('strong-coffee.mp3'),
 enc('<h1 class="hw">strong coffee</h1><span class="sound bre" data-src-mp3="bre/strong-coffee.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/strong-coffee.mp3">AmE</span>
<p class="def">coffee with a lot of taste</p><p class="trans">濃いコーヒー</p>')),
(5, 'pay attention', enc('pay-attention'), enc('verb + noun'), enc('pay-attention.mp3'), enc('pay-attention.mp3'),
 enc('<h1 class="hw">pay attention</h1><span class="sound bre" data-src-mp3="bre/pay-attention.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/pay-attention.mp3">AmE</span>
<p class="def">to watch, listen to or think about something carefully</p><p class="trans">注意を払う</p>')),
(6, 'catch a cold', enc('catch-a-cold'), enc('verb + noun'), enc('catch-a-cold.mp3'), enc('catch-a-cold.mp3'),
 enc('<h1 class="hw">catch a cold</h1><span class="sound bre" data-src-mp3="bre/catch-a-cold.mp3">BrE</span> <span class="sound ame" data-src-mp3="ame/catch-a-cold.mp3">AmE</span>
<p class="def">to become ill with a cold</p><p class="trans">風邪をひく</p>'));

INSERT INTO thesaurus (id, word, code, spelling, ame, type, imgs, context) VALUES
(1, 'happy', enc('happy'), enc('ˈhæp.i'), enc('happy.mp3'), enc('adjective'), enc('happy.jpg'),
 enc('<h1 class="hw">happy</h1><span class="sound" data-src-mp3="happy.mp3">AmE</span><p class="syn">glad, cheerful, pleased, delighted</p><p class="trans">幸せな</p>')),
(2, 'big', enc('big'), enc('bɪɡ'), enc('big.mp3'), enc('adjective'), enc(''),
 enc('<h1 class="hw">big</h1><span class="sound" data-src-mp3="big.mp3">AmE</span><p class="syn">large, huge, enormous, great</p><p class="trans">大きい</p>')),
(3, 'fast', enc('fast'), enc('fæst'), enc('fast.mp3'), enc('adjective'), enc(''),
 enc('<h1 class="hw">fast</h1><span class="sound" data-src-mp3="fast.mp3">AmE</span><p class="syn">quick, rapid, swift, speedy</p><p class="trans">速い</p>')),
(4, 'smart', enc('smart'), enc('smɑːrt'), enc('smart.mp3'), enc('adjective'), enc(''),
 enc('<h1 class="hw">smart</h1><span class="sound" data-src-mp3="smart.mp3">AmE</span><p class="syn">clever, intelligent, bright, wise</p><p class="trans">賢い</p>')),
(5, 'angry', enc('angry'), enc('ˈæŋ.ɡri'), enc('angry.mp3'), enc('adjective'), enc(''),
 enc('<h1 class="hw">angry</h1><span class="sound" data-src-mp3="angry.mp3">AmE</span><p class="syn">mad, furious, cross, annoyed</p><p class="trans">怒った</p>')),
(6, 'walk', enc('walk'), enc('wɑːk'), enc('walk.mp3'), enc('verb'), enc(''),
 enc('<h1 class="hw">walk</h1><span class="sound" data-src-mp3="walk.mp3">AmE</span><p class="syn">stroll, march, wander, hike</p><p class="trans">歩く</p>'));

PRAGMA user_version = 1;
